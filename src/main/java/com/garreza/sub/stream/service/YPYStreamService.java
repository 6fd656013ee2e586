/*
 * Runs radio playback as a started foreground service, and onStartCommand turns each start intent
 * into play, toggle, stop, next, previous or a sleep timer. play builds a fresh ExoPlayer for
 * PlayerManager's current radio. The Player.Listener callbacks then move PlayerManager's
 * preparing, prepared and playing flags forward. Every change goes out under one broadcast action,
 * with the event named in a KEY_ACTION extra and its data in value. The sleep countdown runs on a
 * main-looper handler, the same thread as the service callbacks, so it shares sleepTimeMs and the
 * player without locking.
 */
package com.garreza.sub.stream.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.garreza.sub.R;
import com.garreza.sub.model.RadioModel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import unnamed.DefaultExtractorsFactory;
import unnamed.HighestBitrateSelection;
import unnamed.MetadataParser;
import unnamed.PlayerManager;
import unnamed.VersionUtils;

/**
 * Plays the current radio of PlayerManager and tells the screens every change by broadcast.
 */
public class YPYStreamService extends Service implements Player.Listener {

    /**
     * Channel used by buildNotification; on Android 8 and later the channel is created before each
     * build.
     */
    private static final String CHANNEL_ID = "playback";
    /**
     * One id for every startForeground call, so each call replaces the same notification instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static YPYStreamService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final YPYIntentReceiver noisyReceiver = new YPYIntentReceiver();
    /**
     * Null before the first play and after releasePlayer; play always replaces it with a new
     * instance.
     */
    private SimpleExoPlayer player;
    /**
     * Last ICY title reported. play resets it to null so that the new station's first title is
     * always sent.
     */
    private String streamTitle;
    /**
     * Remaining sleep time in milliseconds, lowered by sleepCountdown one second per tick.
     */
    private long sleepTimeMs;

    // Ticks once a second; at zero playback stops as if the user pressed stop.
    private final Runnable sleepCountdown = new Runnable() {
        @Override
        public void run() {
            // Worked case: a 2500 ms timer reports 1500, then 500, then reaches -500 and stops on
            // the third tick, 3 s after it was set.
            sleepTimeMs -= 1000;
            if (sleepTimeMs > 0) {
                sendPlayerAction(".action.ACTION_UPDATE_SLEEP_MODE", sleepTimeMs);
                handler.postDelayed(this, 1000);
            } else {
                stop();
            }
        }
    };

    public static YPYStreamService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // From Android 8 on, a receiver in the manifest no longer gets this broadcast. Before, it does, and a
        // second receiver would toggle playback straight back on.
        if (VersionUtils.hasOreo()) {
            registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Receivers start this as a foreground service, which must then go foreground, even to stop.
        startForeground(NOTIFICATION_ID, buildNotification());
        // Each command is the package name plus a suffix, so for package p the play command is p +
        // ".action.ACTION_PLAY". An action matching no branch only leaves the notification up.
        String action = intent.getAction();
        String packageName = getPackageName();
        if (action.equals(packageName + ".action.ACTION_PLAY")) {
            play();
        } else if (action.equals(packageName + ".action.ACTION_TOGGLE_PLAYBACK")) {
            togglePlayback();
        } else if (action.equals(packageName + ".action.ACTION_STOP")) {
            stop();
        } else if (action.equals(packageName + ".action.ACTION_NEXT")) {
            // Playback restarts only when moveBy returns true; otherwise whatever stream is
            // playing keeps going.
            if (PlayerManager.getInstance().moveBy(1)) {
                play();
            }
        } else if (action.equals(packageName + ".action.ACTION_PREVIOUS")) {
            if (PlayerManager.getInstance().moveBy(-1)) {
                play();
            }
        } else if (action.equals(packageName + ".action.ACTION_UPDATE_SLEEP_MODE")) {
            // A new time replaces the running countdown; 0 only cancels it.
            handler.removeCallbacks(sleepCountdown);
            // Read as a long in milliseconds; a missing extra counts as 0 and only cancels.
            sleepTimeMs = intent.getLongExtra("value", 0);
            // Sent even for 0, so listeners learn of a cancel too.
            sendPlayerAction(".action.ACTION_UPDATE_SLEEP_MODE", sleepTimeMs);
            if (sleepTimeMs > 0) {
                handler.postDelayed(sleepCountdown, 1000);
            }
        }
        // With START_NOT_STICKY a killed process does not bring the service back, so playback
        // stays off until a new start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: the service is driven only by start intents and reports back by broadcast.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a pending tick from calling stop on a destroyed service.
        handler.removeCallbacks(sleepCountdown);
        // This must match the condition in onCreate, because unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (VersionUtils.hasOreo()) {
            unregisterReceiver(noisyReceiver);
        }
        releasePlayer();
        instance = null;
        super.onDestroy();
    }

    private void play() {
        // Requires a current radio, whose stream URL is read below.
        RadioModel radio = PlayerManager.getInstance().getCurrentRadio();
        // The notification names the radio now played, also after NEXT/PREVIOUS.
        startForeground(NOTIFICATION_ID, buildNotification());
        // Releasing first keeps one player at a time; an unreleased old instance would keep its
        // stream and wake lock.
        releasePlayer();
        streamTitle = null;
        // Marked before prepare so that onPlaybackStateChanged treats the first STATE_READY as the
        // end of loading.
        PlayerManager.getInstance().setPreparing(true);
        // Listeners first drop the previous radio's info, then show loading until DIMINISH_LOADING
        // or ERROR arrives.
        sendPlayerAction(".action.ACTION_RESET_INFO", 0);
        sendPlayerAction(".action.ACTION_LOADING", 0);
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(new DefaultTrackSelector(this, HighestBitrateSelection.FACTORY))
                .build();
        player.addListener(this);
        // Keeps the radio playing with the screen off.
        player.setWakeMode(C.WAKE_MODE_NETWORK);
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory(), DefaultExtractorsFactory.INSTANCE)
                .createMediaSource(MediaItem.fromUri(radio.getUrlStream())));
        // Set before prepare so the stream starts as soon as enough is buffered, without another
        // call.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void togglePlayback() {
        PlayerManager manager = PlayerManager.getInstance();
        // Before the stream is ready there is nothing to pause or resume; after a stop, end or error the
        // current radio plays again.
        if (!manager.isPrepared()) {
            if (!manager.isPreparing() && manager.getCurrentRadio() != null) {
                play();
            }
            return;
        }
        // The manager's flag decides the direction, and this method flips it together with
        // playWhenReady so the two stay in step.
        boolean play = !manager.isPlaying();
        manager.setPlaying(play);
        player.setPlayWhenReady(play);
        sendPlayerAction(play ? ".action.ACTION_PLAY" : ".action.ACTION_PAUSE", 0);
    }

    private void stop() {
        handler.removeCallbacks(sleepCountdown);
        releasePlayer();
        sendPlayerAction(".action.ACTION_STOP", 0);
        // Passing true also removes the notification. stopSelf then leads to onDestroy, whose own
        // releasePlayer finds player already null.
        stopForeground(true);
        stopSelf();
    }

    private void releasePlayer() {
        // The null check makes a repeat call skip the player, while PlayerManager.release still
        // runs on every call.
        if (player != null) {
            player.release();
            player = null;
        }
        PlayerManager.getInstance().release();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        PlayerManager manager = PlayerManager.getInstance();
        if (state == Player.STATE_BUFFERING && manager.isPrepared()) {
            // Only a stall after the start is buffering; the start itself shows as loading.
            sendPlayerAction(".action.ACTION_BUFFERING", player.getBufferedPercentage());
        } else if (state == Player.STATE_READY) {
            // Only the first STATE_READY after play completes preparation; a READY that follows a
            // later stall skips this block.
            if (manager.isPreparing()) {
                manager.setPreparing(false);
                manager.setPrepared(true);
                manager.setPlaying(true);
                sendPlayerAction(".action.ACTION_DIMINISH_LOADING", 0);
            }
            // A paused player can also report READY, and then no PLAY broadcast goes out.
            if (manager.isPlaying()) {
                sendPlayerAction(".action.ACTION_PLAY", 0);
            }
        } else if (state == Player.STATE_ENDED) {
            // A live stream ends only when the station closes it.
            releasePlayer();
            sendPlayerAction(".action.ACTION_COMPLETE", 0);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        releasePlayer();
        // The screens hide their loading spinner on this.
        sendPlayerAction(".action.ACTION_DIMINISH_LOADING", 0);
        sendPlayerAction(".action.ACTION_ERROR", 0);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // One Metadata can carry several entries, and only the ICY ones are read.
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo) {
                IcyInfo info = (IcyInfo) metadata.get(i);
                // Stations may repeat the title; the screens hear only of a new one.
                if (info.title != null && !info.title.equals(streamTitle)) {
                    streamTitle = info.title;
                    PlayerManager.getInstance().setMetadata(MetadataParser.parse(info.title, info.url));
                    sendPlayerAction(".action.ACTION_UPDATE_INFO", 0);
                    // Unlike the other broadcasts, value here is the ICY url as a String, not a
                    // long, so receivers read it with getStringExtra.
                    sendBroadcast(playerIntent(".action.ACTION_UPDATE_COVER_ART").putExtra("value", info.url));
                }
            }
        }
    }

    private Intent playerIntent(String action) {
        // All events share this one action. KEY_ACTION carries only the suffix, such as
        // ".action.ACTION_PLAY", without the package prefix that start commands use.
        return new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER").putExtra("KEY_ACTION", action);
    }

    private void sendPlayerAction(String action, long value) {
        sendBroadcast(playerIntent(action).putExtra("value", value));
    }

    private Notification buildNotification() {
        if (VersionUtils.hasOreo()) {
            // Re-creating an existing channel does not reset it, so this repeats harmlessly on
            // every build. IMPORTANCE_LOW shows the notification without sound.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // With no current radio the title falls back to the app name.
        RadioModel radio = PlayerManager.getInstance().getCurrentRadio();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_white_36dp)
                .setContentTitle(radio != null ? radio.getName() : getString(R.string.app_name))
                .addAction(R.drawable.ic_pause_white_36dp, getString(R.string.title_play_pause), receiverIntent(".action.ACTION_TOGGLE_PLAYBACK"))
                .addAction(R.drawable.ic_skip_next_white_36dp, getString(R.string.title_next), receiverIntent(".action.ACTION_NEXT"))
                .addAction(R.drawable.ic_close_white_24dp, getString(R.string.title_stop), receiverIntent(".action.ACTION_STOP"))
                .build();
    }

    private PendingIntent receiverIntent(String action) {
        Intent intent = new Intent(this, YPYIntentReceiver.class).setAction(getPackageName() + action);
        // All three share request code 0; their different actions keep the PendingIntents apart,
        // so none replaces another.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
