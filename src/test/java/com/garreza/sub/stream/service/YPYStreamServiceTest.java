/*
 * Robolectric tests that drive YPYStreamService through its command intents and then read its
 * broadcasts and the state it leaves in the shared PlayerManager. Before each test, setUp installs
 * a fake MP3 decoder, starts the local StreamServer, resets PlayerManager to a RadioRepository
 * list with the first radio current, and creates the service. tearDown destroys the service.
 * Commands go through command(), which idles the main looper once. Tests that wait on the real
 * stream use runUntil, which polls the KEY_ACTION extra of every broadcast sent so far.
 */
package com.garreza.sub.stream.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.garreza.sub.model.RadioModel;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StreamServer;
import unnamed.PlayerManager;
import unnamed.RadioRepository;

@RunWith(RobolectricTestRunner.class)
public class YPYStreamServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<RadioModel> radios = new RadioRepository(app).getListRadios(9);
    private final PlayerManager manager = PlayerManager.getInstance();
    private ServiceController<YPYStreamService> controller;

    // The host has no MP3 decoder: give ExoPlayer's MediaCodec audio renderer one that turns each frame into
    // 1152 silent 16-bit stereo samples (ExoPlayer caches the codec list per sandbox, so it looks again).
    @Before
    public void setUp() {
        MediaCodecUtil.clearDecoderInfoCache();
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        // The config's numbers are the input and output buffer sizes. Each non-empty input writes
        // 1152 samples × 2 channels × 2 bytes = 4608 zero bytes, and an empty input buffer writes
        // nothing.
        ShadowMediaCodec.addDecoder("c2.android.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 4608, (in, out) -> out.put(new byte[in.hasRemaining() ? 4608 : 0])));
        StreamServer.start();
        // PlayerManager outlives each test's application.
        manager.release();
        manager.setListRadios(radios);
        manager.setCurrentRadio(radios.get(0));
        // create() only runs onCreate, so nothing plays until a test sends a command through
        // startCommand.
        controller = Robolectric.buildService(YPYStreamService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void playsTheStandInStreamShowsItsTitleAndStops() throws Exception {
        command(".action.ACTION_PLAY");
        // The first title may come while the stream still buffers, so before or after PLAY.
        runUntil(".action.ACTION_UPDATE_INFO");
        // runUntil returns even when the action never came within its limit, so these assertions
        // are what fail on a timeout.
        assertTrue(runUntil(".action.ACTION_PLAY").contains(".action.ACTION_UPDATE_INFO"));
        assertEquals("Artist 1", manager.getMetadata().artist);
        assertEquals("Title 1", manager.getMetadata().title);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        command(".action.ACTION_STOP");
        assertTrue(actions().contains(".action.ACTION_STOP"));
        assertFalse(manager.isPlaying() || manager.isPrepared());
        assertNull(manager.getMetadata());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aMissingStreamBroadcastsError() throws Exception {
        // A radio with only an id and a urlStream, pointing at a path on loopback port 18081 that
        // the test expects to fail.
        manager.setCurrentRadio(new Gson().fromJson("{\"id\":99,\"urlStream\":\"http://127.0.0.1:18081/missing\"}", RadioModel.class));
        command(".action.ACTION_PLAY");
        List<String> actions = runUntil(".action.ACTION_ERROR");
        assertTrue(actions.contains(".action.ACTION_ERROR"));
        // The broadcast just before ERROR must be DIMINISH_LOADING, so the order of the two is
        // checked, not just their presence.
        assertEquals(".action.ACTION_DIMINISH_LOADING", actions.get(actions.indexOf(".action.ACTION_ERROR") - 1));
        assertFalse(manager.isPreparing());
    }

    @Test
    public void nextAtTheEndOfTheListPlaysTheFirstRadio() {
        // Starting from the last radio checks the wrap-around: next must land on index 0.
        manager.setCurrentRadio(radios.get(radios.size() - 1));
        command(".action.ACTION_NEXT");
        assertEquals(radios.get(0), manager.getCurrentRadio());
        // The looper was idled only once, so the stream is still preparing, yet the notification
        // title must already name the new radio.
        assertTrue(manager.isPreparing());
        assertEquals(radios.get(0).getName(), shadowOf(shadowOf(controller.get()).getLastForegroundNotification()).getContentTitle());
    }

    @Test
    public void toggleAfterAStopPlaysTheRadioAgain() {
        command(".action.ACTION_STOP");
        command(".action.ACTION_TOGGLE_PLAYBACK");
        assertTrue(manager.isPreparing());
    }

    @Test
    public void toggleWhileTheStreamIsPreparingDoesNothing() {
        command(".action.ACTION_PLAY");
        // The toggle arrives while preparing. It must leave preparing on and broadcast neither
        // PLAY nor PAUSE.
        command(".action.ACTION_TOGGLE_PLAYBACK");
        assertTrue(manager.isPreparing());
        assertFalse(manager.isPlaying());
        assertFalse(actions().contains(".action.ACTION_PLAY") || actions().contains(".action.ACTION_PAUSE"));
    }

    @Test
    public void aTitleWithoutArtistIsAllTitle() {
        // Calls the metadata callback directly, so no stream is needed. The ICY info has empty raw
        // bytes, a title with no artist part and a null url. The looper is idled before the result
        // is checked.
        controller.get().onMetadata(new Metadata(new IcyInfo(new byte[0], "News at noon", null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("News at noon", manager.getMetadata().title);
        assertNull(manager.getMetadata().artist);
        assertTrue(actions().contains(".action.ACTION_UPDATE_INFO"));
    }

    private void command(String action) {
        // startCommand(0, 1) hands flags 0 and start id 1 to onStartCommand with the intent just
        // set. The idle then runs whatever the command posted.
        controller.withIntent(new Intent(app.getPackageName() + action)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Reads every broadcast sent in this test, not only new ones. A broadcast without the
            // KEY_ACTION extra adds null.
            actions.add(intent.getStringExtra("KEY_ACTION"));
        }
        return actions;
    }

    // Lets the player's threads and the main looper run until the service broadcasts the action, 5 s at most.
    // The player's clock runs twice as fast as the stand-in sends after its burst.
    private List<String> runUntil(String action) throws InterruptedException {
        // 100 rounds of a 50 ms real sleep give the 5 s limit. Each round advances the looper
        // clock by 100 ms, so the clock moves 10 s in that time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (actions().contains(action)) {
                break;
            }
        }
        return actions();
    }
}
