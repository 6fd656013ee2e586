/*
 * Robolectric tests of the single-radio screen. Opening the screen asks the player service to
 * play. After that, the screen follows the player through broadcasts whose KEY_ACTION names the
 * event and whose long value carries a number. broadcast() sends such an intent and idles the main
 * looper, so the receiver has run before the asserts. nextServiceAction() takes one entry from the
 * started-service queue and drops its package prefix. PlayerManager is a single shared instance,
 * so each test releases it when it ends.
 */
package com.garreza.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MainBinding;
import unnamed.MetadataParser;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class XSingleRadioMainActivityTest {

    /**
     * The test application both sends the player broadcasts and records every service and activity
     * the screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private XSingleRadioMainActivity activity;
    private MainBinding.Player player;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(XSingleRadioMainActivity.class).setup().get();
        // The layoutPlayer binding holds all the player views the asserts read.
        player = activity.binding.layoutPlayer;
    }

    @After
    public void resetPlayer() {
        // The player state outlives the activity, so it is released here so that it does not leak
        // into the next test.
        PlayerManager.getInstance().release();
    }

    private void broadcast(String action, long value) {
        // The action name is prefixed with the package. The event itself travels in KEY_ACTION,
        // and value holds, for example, a buffering percent or the sleep time left in
        // milliseconds.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                .putExtra("KEY_ACTION", action).putExtra("value", value));
        // Idling delivers the broadcast synchronously, so the caller can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextServiceAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Returns null when nothing was started. Otherwise it removes the package name, so tests
        // compare ".action.ACTION_PLAY" whatever the application id is. Each call consumes one
        // started service.
        return intent == null ? null : intent.getAction().substring(app.getPackageName().length());
    }

    private Intent chosenIntent() {
        // Link, share and mail actions start a chooser, so the real target is read from its
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithTheRadioAndFollowsThePlayer() {
        // Opening the screen alone starts the service with ACTION_PLAY, before any user input.
        assertEquals(".action.ACTION_PLAY", nextServiceAction());
        assertEquals("Pop Hits FM", player.tvTitle.getText().toString());
        assertEquals("Pop, Top 40", player.tvTags.getText().toString());
        assertEquals(View.VISIBLE, player.layoutFacebook.getVisibility());
        assertEquals(View.GONE, player.layoutInstagram.getVisibility());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar opens at the current music stream volume.
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), player.seekVolume.getProgress());

        broadcast(".action.ACTION_LOADING", 0);
        assertEquals(View.VISIBLE, player.progressLoading.getVisibility());
        broadcast(".action.ACTION_BUFFERING", 40);
        assertEquals(activity.getString(R.string.format_buffering, "40%"), player.tvBuffering.getText().toString());
        // A buffering value of 0 does not overwrite the last shown percentage, so 40% stays on
        // screen.
        broadcast(".action.ACTION_BUFFERING", 0);
        assertEquals(activity.getString(R.string.format_buffering, "40%"), player.tvBuffering.getText().toString());
        broadcast(".action.ACTION_PLAY", 0);
        assertTrue(player.equalizer.isAnimating());
        assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(player.fbPlay.getDrawable()).getCreatedFromResId());

        // Metadata of the form "The Band - The Song" is split into its two parts. The title line
        // then shows the song and the tags line shows the band.
        MetadataParser.Metadata metadata = MetadataParser.parse("The Band - The Song", null);
        PlayerManager.getInstance().setMetadata(metadata);
        broadcast(".action.ACTION_UPDATE_INFO", 0);
        assertEquals("The Song", player.tvTitle.getText().toString());
        assertEquals("The Band", player.tvTags.getText().toString());

        // 61000 ms is 1 minute and 1 second, so the timer shows 01:01. A value of 0 hides the
        // timer instead.
        broadcast(".action.ACTION_UPDATE_SLEEP_MODE", 61000);
        assertEquals("01:01", player.tvSleepTimer.getText().toString());
        broadcast(".action.ACTION_UPDATE_SLEEP_MODE", 0);
        assertEquals(View.INVISIBLE, player.tvSleepTimer.getVisibility());

        broadcast(".action.ACTION_PAUSE", 0);
        assertFalse(player.equalizer.isAnimating());
        broadcast(".action.ACTION_COMPLETE", 0);
        assertEquals(activity.getString(R.string.info_radio_ended_title), player.tvTitle.getText().toString());
    }

    @Test
    public void anotherAppsPlayerBroadcastIsIgnored() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(app.getPackageName()
                + ".action.ACTION_BROADCAST_PLAYER").putExtra("KEY_ACTION", ".action.ACTION_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pop Hits FM", player.tvTitle.getText().toString());
    }

    @Test
    public void errorToastTellsOfflineFromAFailedStream() {
        broadcast(".action.ACTION_ERROR", 0);
        assertEquals(activity.getString(R.string.info_play_error), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same error broadcast gives the toast that asks for a
        // connection instead of the play-error toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(".action.ACTION_ERROR", 0);
        assertEquals(activity.getString(R.string.info_connect_to_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsSendTheirActionsAndIntents() {
        // Discards the ACTION_PLAY sent on opening, so the next read sees what the play button
        // sent.
        nextServiceAction();
        PlayerManager.getInstance().setPrepared(true);
        player.fbPlay.performClick();
        assertEquals(".action.ACTION_TOGGLE_PLAYBACK", nextServiceAction());
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertEquals(".action.ACTION_TOGGLE_PLAYBACK", nextServiceAction());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        // One volume-up key press raises the music stream by one step, and the volume bar moves
        // with it.
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume + 1, player.seekVolume.getProgress());

        player.btnFacebook.performClick();
        assertEquals("https://www.facebook.com/pophitsfm", chosenIntent().getDataString());
        player.btnShare.performClick();
        assertTrue(chosenIntent().getStringExtra(Intent.EXTRA_TEXT).contains("Pop Hits FM"));
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        assertEquals("http://radio.example/privacy_policy.php", chosenIntent().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        assertEquals("mailto:support@radio.example", chosenIntent().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_sleep_mode);
        MaterialDialog sleep = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's RecyclerView binds no view holders until it has been measured and laid out.
        // Without this, findViewHolderForAdapterPosition would find nothing to click.
        sleep.getRecyclerView().measure(0, 0);
        sleep.getRecyclerView().layout(0, 0, 480, 800);
        sleep.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".action.ACTION_UPDATE_SLEEP_MODE", timer.getAction());
        int minutes = activity.getResources().getIntArray(R.array.sleep_minutes)[0];
        // The first sleep_minutes entry is sent in milliseconds: for example, 10 minutes becomes
        // 600000.
        assertEquals(minutes * 60000L, timer.getLongExtra("value", 0));

        // Back opens an exit dialog. Its positive button stops the service and finishes the
        // screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(".action.ACTION_STOP", nextServiceAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedWhileTheServiceRunsShowsItsState() throws Exception {
        // The service is created without a start, and the player is marked prepared and playing.
        // Together these make the new screen meet playback that is already running.
        Robolectric.buildService(com.garreza.sub.stream.service.YPYStreamService.class).create();
        PlayerManager.getInstance().setPrepared(true);
        PlayerManager.getInstance().setPlaying(true);
        // Clearing the recorded starts lets the null check below prove that the reopened screen
        // sends no ACTION_PLAY of its own.
        shadowOf(app).clearStartedServices();
        XSingleRadioMainActivity again = Robolectric.buildActivity(XSingleRadioMainActivity.class).setup().get();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(again.binding.layoutPlayer.equalizer.isAnimating());
    }
}
