/*
 * Robolectric test that broadcasts media intents and checks which command intent reaches
 * YPYStreamService. The noisy-audio broadcast starts nothing while PlayerManager is not playing,
 * and starts a toggle while it is. The next, toggle and stop actions are each passed on with the
 * same action. PlayerManager is a singleton, so the test resets it with release() around the
 * playing case.
 */
package com.garreza.sub.stream.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class YPYIntentReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mediaIntentsReachTheServiceAndNoisyPausesOnlyWhilePlaying() {
        PlayerManager.getInstance().release();
        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // getNextStartedService gives null when no started service is queued, which is how
        // "nothing started" is checked.
        assertNull(shadowOf(app).getNextStartedService());

        PlayerManager.getInstance().setPlaying(true);
        broadcast(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        assertEquals(app.getPackageName() + ".action.ACTION_TOGGLE_PLAYBACK", startedAction());
        PlayerManager.getInstance().release();

        for (String action : new String[] {".action.ACTION_NEXT", ".action.ACTION_TOGGLE_PLAYBACK", ".action.ACTION_STOP"}) {
            broadcast(app.getPackageName() + action);
            assertEquals(app.getPackageName() + action, startedAction());
        }
    }

    // Sent as the system and the notification do, so the receiver is found through the manifest.
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is only delivered once the main looper runs, so idling it lets the
        // receiver act before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedAction() {
        // Each call takes one started intent off the queue, so every broadcast needs exactly one
        // startedAction call.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YPYStreamService.class.getName(), started.getComponent().getClassName());
        return started.getAction();
    }
}
