/*
 * Broadcast receiver that turns headphone-noise events and package-scoped playback broadcasts into
 * start commands for YPYStreamService, passing along the matching action.
 */
package com.garreza.sub.stream.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import unnamed.VersionUtils;
import unnamed.PlayerManager;

public class YPYIntentReceiver extends BroadcastReceiver {


    /**
     * The action is the package name plus the given suffix, the same package-qualified form that
     * onReceive matches, so the service gets the action it was asked for. Start failures are only
     * logged.
     */
    private void startServiceWithAction(Context context,
                                        String action) {
        try {
            Intent startIntent = new Intent(context, YPYStreamService.class);
            startIntent.setAction(context.getPackageName() + action);
            // From Oreo on, a background start must use startForegroundService.
            if (VersionUtils.hasOreo()) {
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String intentAction = intent != null ? intent.getAction() : null;
            if (intentAction != null) {
                if (!TextUtils.isEmpty(intentAction)) {
                    String packageName = context.getPackageName();
                    // Audio becoming noisy, such as headphones being unplugged, toggles playback
                    // only while playing, so it pauses but never resumes a stopped player.
                    if (intentAction.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        if (PlayerManager.getInstance().isPlaying()) {
                            startServiceWithAction(context, ".action.ACTION_TOGGLE_PLAYBACK");
                        }
                    } else if (intentAction.equals(packageName + ".action.ACTION_NEXT")) {
                        // Next is ignored while a track is still preparing, so repeated taps
                        // cannot stack skips.
                        if (!PlayerManager.getInstance().isPreparing()) {
                            startServiceWithAction(context, ".action.ACTION_NEXT");
                        }
                    } else if (intentAction.equals(packageName + ".action.ACTION_TOGGLE_PLAYBACK")) {
                        startServiceWithAction(context, ".action.ACTION_TOGGLE_PLAYBACK");
                    } else if (intentAction.equals(packageName + ".action.ACTION_STOP")) {
                        startServiceWithAction(context, ".action.ACTION_STOP");
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
