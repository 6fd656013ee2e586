/*
 * Robolectric tests of the player fragment tagged TAG_PLAYER on the multi-radio screen. Each test
 * starts from a released PlayerManager, opens the screen, and plays the repository's first radio
 * with that list as the queue. It then idles the main looper, so the fragment exists before its
 * view is looked up. Helpers send player broadcasts, read the next service action without its
 * package prefix, read a player TextView, and remove the active network.
 */
package com.garreza.sub.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garreza.sub.R;
import com.garreza.sub.XMultiRadioMainActivity;
import com.garreza.sub.model.RadioModel;
import com.like.LikeButton;

import eu.gsottbauer.equalizerview.EqualizerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.MetadataParser;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class FragmentDragDropTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private XMultiRadioMainActivity activity;
    private ArrayList<RadioModel> radios;
    private View player;

    @Before
    public void playTheFirstRadio() {
        // The player is released before each test as well as after it, because the shared instance
        // may still hold state from a test in another class.
        PlayerManager.getInstance().release();
        activity = Robolectric.buildActivity(XMultiRadioMainActivity.class).setup().get();
        radios = activity.repository.getListRadios(9);
        activity.playRadio(radios.get(0), radios);
        // Idling runs what playRadio queued on the main looper, so the TAG_PLAYER lookup finds the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        player = activity.getSupportFragmentManager().findFragmentByTag("TAG_PLAYER").getView();
    }

    @After
    public void resetPlayer() {
        PlayerManager.getInstance().release();
    }

    /**
     * Unlike the single-radio tests, no value extra is sent, because these tests only need the
     * event name.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.ACTION_BROADCAST_PLAYER").putExtra("KEY_ACTION", action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextServiceAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction().substring(app.getPackageName().length());
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsThePlayingRadioFollowsThePlayerAndSendsControls() {
        assertEquals(".action.ACTION_PLAY", nextServiceAction());
        assertEquals("Pop Hits FM", text(R.id.tv_title_drag_drop));
        // The bitrate goes through format_bitrate with the radio's value, which is "128" for this
        // radio.
        assertEquals(activity.getString(R.string.format_bitrate, "128"), text(R.id.tv_bitrate));
        assertEquals("Pop, Top 40", text(R.id.tv_drag_singer));

        // "The Band - The Song" is split: the song goes to tv_drag_song and the band replaces the
        // tags in tv_drag_singer.
        PlayerManager.getInstance().setMetadata(MetadataParser.parse("The Band - The Song", null));
        broadcast(".action.ACTION_UPDATE_INFO");
        assertEquals("The Song", text(R.id.tv_drag_song));
        assertEquals("The Band", text(R.id.tv_drag_singer));
        broadcast(".action.ACTION_PLAY");
        assertTrue(((EqualizerView) player.findViewById(R.id.equalizer)).isAnimating());

        // Play toggles playback and next moves the queue on, each through its own service action.
        player.findViewById(R.id.fb_play).performClick();
        assertEquals(".action.ACTION_TOGGLE_PLAYBACK", nextServiceAction());
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(".action.ACTION_NEXT", nextServiceAction());
    }

    @Test
    public void offlineNextAndPreviousOnlyAskForAConnection() {
        // Discards the ACTION_PLAY from setup, so the final null check only sees what the offline
        // clicks started.
        nextServiceAction();
        goOffline();
        player.findViewById(R.id.btn_next).performClick();
        player.findViewById(R.id.btn_prev).performClick();
        // Each offline click shows the connection toast, one per click, and neither click starts
        // the service.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.info_connect_to_play), ShadowToast.getTextOfLatestToast());
        assertNull(nextServiceAction());
    }

    @Test
    public void endedInfoTellsALostConnectionFromAnEndedRadio() {
        broadcast(".action.ACTION_COMPLETE");
        // Online, a completed stream reads as the radio having ended. Offline, the same broadcast
        // instead tells the user that the connection was lost.
        assertEquals(activity.getString(R.string.info_radio_ended_title), text(R.id.tv_drag_song));
        assertEquals(activity.getString(R.string.info_radio_ended_sub), text(R.id.tv_drag_singer));
        goOffline();
        broadcast(".action.ACTION_COMPLETE");
        assertEquals(activity.getString(R.string.info_connection_lost), text(R.id.tv_drag_singer));
    }

    @Test
    public void anotherRadiosFavoriteLeavesTheLikeButton() {
        LikeButton like = player.findViewById(R.id.btn_favorite);
        // Marks the playing radio as a favorite, then removes a different radio's favorite. The
        // second call must not clear the heart of the radio shown in the player.
        activity.updateFavorite(radios.get(0), 5, true);
        activity.updateFavorite(radios.get(1), 5, false);
        assertTrue(like.isLiked());
    }
}
