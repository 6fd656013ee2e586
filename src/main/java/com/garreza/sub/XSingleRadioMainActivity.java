/*
 * Drives the single-station radio player screen. It builds the player view from the repository's
 * configure, UI-config and single-radio records, mirrors the music-stream volume in a seek bar,
 * and turns taps, menu items and hardware keys into action strings passed to sendAction. Playback
 * state comes back as broadcasts that PlayerReceiver unpacks into handleAction or setCoverArt,
 * which update the title, loading and buffering views, play icon, equalizer and rotating cover.
 * playerStyle decides circle or rectangle artwork and whether the cover spins, and urlEndPoint
 * feeds every artwork lookup. The receiver is registered once in onInitView and released in
 * onDestroy.
 */
package com.garreza.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.garreza.sub.model.ConfigureModel;
import com.garreza.sub.model.RadioModel;
import com.garreza.sub.model.UIConfigModel;
import com.garreza.sub.ypylibs.imageloader.GlideImageLoader;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.ads.consent.ConsentInformation;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.MetadataParser;
import unnamed.MainBinding;
import unnamed.PlayerManager;
import unnamed.PermissionUtils;
import unnamed.IntentUtils;
import unnamed.AdsManager;

public class XSingleRadioMainActivity extends XRadioFragmentActivity<MainBinding> implements View.OnClickListener {
    /**
     * Set by applyBackgroundMode, and 0 when there is no UI config. A value of 1 makes the player
     * content and root backgrounds transparent. A value of 0 makes onInitView hide the overlay
     * view.
     */
    private int fullBgFlag;
    private AudioManager audioManager;
    /**
     * Base passed to every getArtWork call. It is null when the repository has no configure
     * record.
     */
    public String urlEndPoint;
    /**
     * Non-null only while registered. registerPlayerReceiver uses it to skip a second
     * registration, and onDestroy nulls it after unregistering.
     */
    private PlayerReceiver playerReceiver;
    /**
     * Stays at 6 until onInitView reads the UI config. Styles 2, 3, 5 and 6 use circular artwork,
     * and only 3 and 6 also rotate the cover while playing.
     */
    private int playerStyle = 6;
    /**
     * Created in onInitView and passed to the image loader by setCoverArt for the circular styles.
     */
    private CircleCrop circleTransform;
    /**
     * Non-null only while a rotation started by startCoverAnimation is attached to the cover view.
     */
    private RotateAnimation coverAnimation;

    /**
     * One button both starts and toggles. If PlayerManager already has a prepared stream, the
     * service is asked to toggle it. Otherwise playFirstRadio loads the station list and starts
     * the first entry.
     */
    private void togglePlayback() {
        if (PlayerManager.getInstance().isPrepared()) {
            sendAction(".action.ACTION_TOGGLE_PLAYBACK");
        } else {
            playFirstRadio();
        }
    }

    /**
     * clearAnimation detaches the animation from the view and cancel stops its clock. Nulling the
     * field lets startCoverAnimation call this first so two rotations never stack on the cover.
     */
    private void stopCoverAnimation() {
        if (coverAnimation != null) {
            binding.layoutPlayer.imgCover.clearAnimation();
            coverAnimation.cancel();
            coverAnimation = null;
        }
    }

    /**
     * Picks the placeholder shape with the same style set as setCoverArt, so the fallback matches
     * the loaded art. It also blanks the background image and hides the overlay.
     */
    private void showDefaultArt() {
        if (playerStyle == 2 || playerStyle == 3 || playerStyle == 5 || playerStyle == 6) {
            binding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_circle_img_default);
        } else {
            binding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_rect_img_default);
        }
        binding.imgBg.setImageResource(R.drawable.background_transparent);
        binding.viewOverlay.setVisibility(View.GONE);
    }

    /**
     * Sets the home title with the navigation visible, and caches the endpoint that loadRadioInfo
     * and setCoverArt need for artwork URLs.
     */
    private void initConfig() {
        ConfigureModel info = repository.getConfigure();

        clearTitle();
        setNavigationVisible(View.VISIBLE);
        setTitleRes(R.string.title_home_screen);
        urlEndPoint = (info != null) ? info.getUrlEndPoint() : null;
    }

    /**
     * Any exception while reading the config is printed, and fullBgFlag keeps its previous value,
     * which is 0 on first use.
     */
    private void applyBackgroundMode() {
        try {
            UIConfigModel uiConfig = repository.getUIConfig();
            fullBgFlag = (uiConfig != null) ? uiConfig.getIsFullBg() : 0;
            if (fullBgFlag == 1) {
                binding.layoutPlayer.layoutContent.setBackgroundColor(Color.TRANSPARENT);
                if (rootGroup != null) {
                    rootGroup.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        binding.layoutPlayer.fbPlay.setOnClickListener(this);
        binding.layoutPlayer.btnFacebook.setOnClickListener(this);
        binding.layoutPlayer.btnInstagram.setOnClickListener(this);
        binding.layoutPlayer.btnWebsite.setOnClickListener(this);
        binding.layoutPlayer.btnTwitter.setOnClickListener(this);
        binding.layoutPlayer.btnShare.setOnClickListener(this);
    }

    /**
     * Only styles 3 and 6 rotate. Any running rotation is stopped first, so calling this on each
     * play event restarts cleanly instead of layering animations.
     */
    private void startCoverAnimation() {
        try {
            if (playerStyle == 3 || playerStyle == 6) {
                stopCoverAnimation();
                // Pivot 0.5/0.5 relative to the view is its center. The sweep is 360 × 6 = 2160
                // degrees.
                coverAnimation = new RotateAnimation(0, 360 * 6,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f) {
                    private boolean started;

                    // Starts the rotation at the first frame actually drawn
                    @Override
                    public boolean getTransformation(long currentTime, Transformation outTransformation) {
                        if (!started) {
                            started = true;
                            setStartTime(currentTime);
                        }
                        return super.getTransformation(currentTime, outTransformation);
                    }
                };
                // 2160 degrees over 180000 ms is 12 degrees a second, one full turn every 30 s. A
                // repeat count of 1000 gives 1001 runs of 3 minutes each.
                coverAnimation.setDuration(180000);
                coverAnimation.setRepeatCount(1000);
                binding.layoutPlayer.imgCover.startAnimation(coverAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the title and cover from the single radio record and shows each social-link row only
     * when its URL is non-empty. A null record leaves the views as they are, and exceptions are
     * printed.
     */
    private void loadRadioInfo() {
        try {
            RadioModel info = repository.getSingleRadio();
            if (info != null) {
                updateTitleInfo();
                setCoverArt(info.getArtWork(urlEndPoint));
                String urlFb = info.getUrlFacebook();
                String urlTwiter = info.getUrlTwitter();
                String urlWeb = info.getUrlWebsite();
                String urlIns = info.getUrlInstagram();
                binding.layoutPlayer.layoutFacebook.setVisibility(TextUtils.isEmpty(urlFb) ? View.GONE : View.VISIBLE);
                binding.layoutPlayer.layoutTwitter.setVisibility(TextUtils.isEmpty(urlTwiter) ? View.GONE : View.VISIBLE);
                binding.layoutPlayer.layoutWebsite.setVisibility(TextUtils.isEmpty(urlWeb) ? View.GONE : View.VISIBLE);
                binding.layoutPlayer.layoutInstagram.setVisibility(TextUtils.isEmpty(urlIns) ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive time is shown through formatTime. Zero or less, including the -1 the receiver
     * uses when the extra is missing, hides the label. INVISIBLE keeps its space, and the text is
     * reset to 00:00.
     */
    private void updateSleepTimer(long time) {
        binding.layoutPlayer.tvSleepTimer.setVisibility(time > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.layoutPlayer.tvSleepTimer.setText((time > 0) ? formatTime(time) : "00:00");
    }

    /**
     * Order matters here. initConfig sets urlEndPoint before loadRadioInfo builds artwork URLs.
     * audioManager must exist before syncVolumeBar reads it. playerStyle is read before
     * loadRadioInfo so the first cover gets the right shape.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        AppSettings.setRunning(this, true);
        setAdVisible(true);
        refreshAds();

        initConfig();
        initLayout();
        applyBackgroundMode();
        circleTransform = new CircleCrop();

        // A flag of 0 hides the overlay. With 1 the overlay is left as the layout defines it.
        if (fullBgFlag == 0) {
            binding.viewOverlay.setVisibility(View.GONE);
        }

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        syncVolumeBar();
        bindClickListeners();
        UIConfigModel config = repository.getUIConfig();
        playerStyle = (config != null) ? config.getUiPlayer() : 6;
        loadRadioInfo();

        // The equalizer starts stopped. setPlayingState animates it once a play state arrives.
        binding.layoutPlayer.equalizer.setAnimationDuration(2000);
        binding.layoutPlayer.equalizer.stopBars();

        binding.layoutPlayer.seekVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only touch changes write the stream volume. Calls to setProgress from
                // syncVolumeBar, volumeUp and volumeDown also fire this listener, but pass
                // fromUserTouch false, so the volume is not set twice. Flag 0 asks for no system
                // volume UI.
                if (fromUserTouch) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        });

        // Registered before the current state is read, so broadcasts sent after this point reach
        // handleAction.
        registerPlayerReceiver();

        // With a bound service, the screen mirrors playback already in progress: the play icon,
        // then the metadata image, or the station artwork via setCoverArt's fallback when there is
        // none. Without a service, togglePlayback starts the first station, because nothing is
        // prepared yet.
        if (playerService != null) {
            if (isPlaybackActive()) {
                setPlayingState(PlayerManager.getInstance().isPlaying());
                MetadataParser.Metadata trackInfo = PlayerManager.getInstance().getMetadata();
                String coverUrl = (trackInfo != null) ? trackInfo.imageUrl : null;
                setCoverArt(coverUrl);
            }
        } else {
            togglePlayback();
        }
    }

    @Override
    public void onRefreshScreen() {
        super.onRefreshScreen();
        // Re-reads the stream level and maximum so the bar matches the current volume.
        syncVolumeBar();
    }

    @Override
    public void onRtlLayoutApplied() {
        super.onRtlLayoutApplied();
        // A scale of -1 mirrors the volume bar and both volume icons horizontally, so lower volume
        // sits on the right in right-to-left layouts.
        binding.layoutPlayer.seekVolume.setScaleX(-1);
        binding.layoutPlayer.imgVolumeDown.setScaleX(-1);
        binding.layoutPlayer.imgVolumeUp.setScaleX(-1);
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(binding.toolbar);
    }

    /**
     * Steps the music stream down by one and clamps at 0. For example, level 0 becomes -1 and is
     * clamped back to 0. The bar is updated too, because the listener ignores non-touch changes.
     */
    public void volumeDown() {
        try {
            int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeLevel -= 1;
            if (volumeLevel < 0) volumeLevel = 0;
            binding.layoutPlayer.seekVolume.setProgress(volumeLevel);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected MainBinding inflateBinding() {
        return MainBinding.inflate(getLayoutInflater());
    }


    /**
     * Steps the music stream up by one and clamps at the stream maximum. For example, with a
     * maximum of 15, level 15 becomes 16 and is clamped to 15.
     */
    public void volumeUp() {
        try {
            int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeLevel += 1;
            if (volumeLevel >= maxVolume) {
                volumeLevel = maxVolume;
            }
            binding.layoutPlayer.seekVolume.setProgress(volumeLevel);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * action is the player action without the package prefix and is compared case-insensitively.
     * value means buffer percent for ACTION_BUFFERING and remaining sleep time for
     * ACTION_UPDATE_SLEEP_MODE, and is -1 when the broadcast had no long extra. The four separate
     * if-chains each test different strings, so one action runs at most one branch.
     */
    public void handleAction(String action, long value) {
        if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
            setLoading(true);
        }

        if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoading(false);
        }

        // A null URL makes setCoverArt fall back to the current radio's artwork, or the default
        // art.
        if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            updateTitleInfo();
            setCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
            // Buffering first clears the loading spinner, then shows the percentage text.
            setLoading(false);
            showBuffering(value);
        }

        if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            onPlaybackCompleted();
            setCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            setPlayingState(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
            setPlayingState(true);
        } else if (action.equalsIgnoreCase(".action.ACTION_STOP") || action.equalsIgnoreCase(".action.ACTION_ERROR")) {
            setPlayingState(false);
            binding.layoutPlayer.tvSleepTimer.setVisibility(View.INVISIBLE);
            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                showToastRes(PermissionUtils.isNetworkAvailable(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        }

        if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateTitleInfo();
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            updateSleepTimer(value);
        }
    }

    /**
     * An empty or null URL falls back to the current radio's artwork. If that is empty too, the
     * default art is shown. Circular styles pass circleTransform and the circular placeholder, and
     * the others use the rectangular placeholder.
     */
    public void setCoverArt(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            RadioModel info = PlayerManager.getInstance().getCurrentRadio();
            coverUrl = (info != null) ? info.getArtWork(urlEndPoint) : null;
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            if (playerStyle == 2 || playerStyle == 3 || playerStyle == 5 || playerStyle == 6) {
                GlideImageLoader.displayImage(this, binding.layoutPlayer.imgCover, coverUrl,
                        circleTransform, R.drawable.ic_big_circle_img_default);
            } else {
                GlideImageLoader.displayImage(this, binding.layoutPlayer.imgCover, coverUrl,
                        R.drawable.ic_big_rect_img_default);
            }
        } else {
            showDefaultArt();
        }
    }

    public void registerPlayerReceiver() {
        if (playerReceiver != null) {
            return;
        }
        playerReceiver = new PlayerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is prefixed with the package name, so only broadcasts built with this app's
        // package name match. onReceive checks the same full string. The signature permission
        // keeps other apps from sending it.
        intentFilter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver, intentFilter, getPackageName() + ".permission.PLAYER_BROADCAST", null);
    }

    /**
     * Both branches hide layoutInfo, which setPlayingState shows again. Loading shows the spinner,
     * hides the buffering text and stops the equalizer. Not loading shows the buffering text and
     * hides the spinner only if it is visible.
     */
    public void setLoading(boolean isLoading) {
        binding.layoutPlayer.layoutInfo.setVisibility(View.INVISIBLE);
        binding.layoutPlayer.tvBuffering.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        if (isLoading) {
            binding.layoutPlayer.progressLoading.setVisibility(View.VISIBLE);
            binding.layoutPlayer.progressLoading.show();
            if (binding.layoutPlayer.equalizer.isAnimating()) {
                binding.layoutPlayer.equalizer.stopBars();
            }
        } else {
            if (binding.layoutPlayer.progressLoading.getVisibility() == View.VISIBLE) {
                binding.layoutPlayer.progressLoading.hide();
                binding.layoutPlayer.progressLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * ACTION_PLAY is sent only when setCurrentRadio returns true. Any exception is printed and
     * ACTION_STOP is sent instead.
     */
    public void playRadio(RadioModel info) {
        try {
            if (PlayerManager.getInstance().setCurrentRadio(info)) {
                sendAction(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendAction(".action.ACTION_STOP");
        }
    }

    /**
     * Offline, a prepared stream is stopped and a connect message is shown. Online with a prepared
     * stream, nothing happens. Otherwise the list from the repository is shallow-copied with clone
     * into PlayerManager and its first entry is played. A null or empty list does nothing.
     */
    public void playFirstRadio() {
        if (!PermissionUtils.isNetworkAvailable(this)) {
            if (PlayerManager.getInstance().isPrepared()) {
                sendAction(".action.ACTION_STOP");
            }
            showToastRes(R.string.info_connect_to_play);
        } else {
            if (PlayerManager.getInstance().isPrepared()) {
                return;
            }
            ArrayList<RadioModel> listInfo = repository.getListRadios(9);
            if (listInfo != null && listInfo.size() > 0) {
                ArrayList<RadioModel> objects = (ArrayList<RadioModel>) listInfo.clone();
                PlayerManager.getInstance().setListRadios(objects);
                playRadio(listInfo.get(0));
                updateTitleInfo();
            }
        }
    }

    /**
     * Each field falls back on its own. For example, metadata with title "Song" and an empty
     * artist shows "Song" over the radio's tags. Without a radio record, both fields show the
     * unknown title.
     */
    public void updateTitleInfo() {
        try {
            RadioModel radio = repository.getSingleRadio();
            binding.layoutPlayer.tvTitle.setSelected(true);
            if (radio != null) {
                MetadataParser.Metadata track = PlayerManager.getInstance().getMetadata();
                String name = (track != null && !TextUtils.isEmpty(track.title))
                        ? track.title : radio.getName();
                String tags = track != null && !TextUtils.isEmpty(track.artist)
                        ? track.artist : radio.getTags();
                binding.layoutPlayer.tvTitle.setText(name);
                binding.layoutPlayer.tvTags.setText(tags);
            } else {
                binding.layoutPlayer.tvTitle.setText(R.string.title_unknown);
                binding.layoutPlayer.tvTags.setText(R.string.title_unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ended title, clears the tags and asks the service to stop. handleAction then
     * resets the cover.
     */
    public void onPlaybackCompleted() {
        binding.layoutPlayer.tvTitle.setText(R.string.info_radio_ended_title);
        binding.layoutPlayer.tvTags.setText("");
        sendAction(".action.ACTION_STOP");
    }

    /**
     * Only a positive percentage replaces the text. For example, 45 is formatted with "45%", while
     * 0 or -1 keeps the previous text. The cover rotation and equalizer stop while buffering.
     */
    public void showBuffering(long percentage) {
        binding.layoutPlayer.tvBuffering.setVisibility(View.VISIBLE);
        binding.layoutPlayer.layoutInfo.setVisibility(View.INVISIBLE);
        stopCoverAnimation();
        if (percentage > 0) {
            String buffering = String.format(getString(R.string.format_buffering), percentage + "%");
            binding.layoutPlayer.tvBuffering.setText(buffering);
        }
        if (binding.layoutPlayer.equalizer.isAnimating()) {
            binding.layoutPlayer.equalizer.stopBars();
        }
    }

    /**
     * The play icon shows pause while playing and play otherwise. The equalizer follows the same
     * state, and the cover rotates only for styles 3 and 6.
     */
    public void setPlayingState(boolean isPlaying) {
        binding.layoutPlayer.layoutInfo.setVisibility(View.VISIBLE);
        binding.layoutPlayer.tvBuffering.setVisibility(View.INVISIBLE);

        int iconResId = isPlaying ? R.drawable.ic_pause_white_36dp
                : R.drawable.ic_play_arrow_white_36dp;
        binding.layoutPlayer.fbPlay.setImageResource(iconResId);

        if (isPlaying) {
            binding.layoutPlayer.equalizer.animateBars();
        } else {
            binding.layoutPlayer.equalizer.stopBars();
        }

        if (playerStyle == 3 || playerStyle == 6) {
            if (isPlaying) {
                startCoverAnimation();
            } else {
                stopCoverAnimation();
            }
        }
    }

    /**
     * Sets the bar's range to the stream maximum, then its position to the current level. Any
     * exception, such as a missing audioManager, is printed.
     */
    public void syncVolumeBar() {
        try {
            int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            binding.layoutPlayer.seekVolume.setMax(maxVolume);
            binding.layoutPlayer.seekVolume.setProgress(volumeLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The radio comes from the player, or from the repository when nothing is loaded. Each social
     * button opens only a non-empty URL, titled with the radio name, which may be null.
     */
    @Override
    public void onClick(View v) {
        RadioModel info = PlayerManager.getInstance().getCurrentRadio();
        info = info != null ? info : repository.getSingleRadio();
        String radioName = info != null ? info.getName() : null;
        int id = v.getId();
        if (id == R.id.fb_play) {
            togglePlayback();
        } else if (id == R.id.btn_facebook) {
            String url = (info != null) ? info.getUrlFacebook() : null;
            if (!TextUtils.isEmpty(url)) {
                openUrl(radioName, url);
            }
        } else if (id == R.id.btn_instagram) {
            String url = (info != null) ? info.getUrlInstagram() : null;
            if (!TextUtils.isEmpty(url)) {
                openUrl(radioName, url);
            }
        } else if (id == R.id.btn_twitter) {
            String url = (info != null) ? info.getUrlTwitter() : null;
            if (!TextUtils.isEmpty(url)) {
                openUrl(radioName, url);
            }
        } else if (id == R.id.btn_website) {
            String url = (info != null) ? info.getUrlWebsite() : null;
            if (!TextUtils.isEmpty(url)) {
                openUrl(radioName, url);
            }
        } else if (id == R.id.btn_share) {
            shareRadio(info);
        }
    }

    /**
     * Search is always hidden. Each social item shows when its string is non-empty. The ad-consent
     * item shows only when the consent library reports an EEA or unknown location. If any step
     * throws, false is returned and Android does not show the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            MenuItem searchMenu = menu.findItem(R.id.action_search);
            MenuItem actionFacebook = menu.findItem(R.id.action_facebook);
            MenuItem actionInstagram = menu.findItem(R.id.action_insta);
            MenuItem actionWebsite = menu.findItem(R.id.action_website);
            MenuItem actionTwitter = menu.findItem(R.id.action_twitter);
            MenuItem actionSettingAds = menu.findItem(R.id.action_setting_ads);
            final String urlFacebook = "URL_FACEBOOK";
            final String urlInstagram = "URL_INSTAGRAM";
            final String urlWebsite = "URL_WEBSITE";
            final String urlTwitter = "URL_TWITTER";

            searchMenu.setVisible(false);
            actionFacebook.setVisible(!TextUtils.isEmpty(urlFacebook));
            actionInstagram.setVisible(!TextUtils.isEmpty(urlInstagram));
            actionWebsite.setVisible(!TextUtils.isEmpty(urlWebsite));
            actionTwitter.setVisible(!TextUtils.isEmpty(urlTwitter));

            boolean isShowAds = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
            actionSettingAds.setVisible(isShowAds);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Playback is stopped before the screen goes away. The rotation is cancelled, and the receiver
     * is unregistered and nulled, before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (isPlaybackActive()) {
            sendAction(".action.ACTION_STOP");
        }
        stopCoverAnimation();
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Volume keys are always consumed so the bar moves with them. Pause is consumed only while
     * playing. Play is consumed only when prepared and not playing. Play/pause is consumed
     * whenever playback is active and the network is up. Anything else goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (PermissionUtils.isNetworkAvailable(this)
                    && isPlaybackActive()
                    && PlayerManager.getInstance().isPlaying()) {
                sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (PermissionUtils.isNetworkAvailable(this)
                    && isPlaybackActive()
                    && PlayerManager.getInstance().isPrepared()
                    && !PlayerManager.getInstance().isPlaying()) {
                sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (PermissionUtils.isNetworkAvailable(this)
                    && isPlaybackActive()) {
                sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every branch falls through to the superclass result. Rate also stores the rated flag, and
     * share builds a chooser whose text holds the app name and its store link.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sleep_mode) {
            openSleepDialog();
        } else if (id == R.id.action_rate_me) {
            IntentUtils.openBrowser(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
            AppSettings.setRated(this, true);
        } else if (id == R.id.action_share) {
            String packageName = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String message = String.format(getString(R.string.info_share_app), getString(R.string.app_name), packageName);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/*");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.title_menu_share)));
        } else if (id == R.id.action_contact_us) {
            IntentUtils.sendEmail(this, "support@radio.example", "", "");
        } else if (id == R.id.action_facebook) {
            openUrl(getString(R.string.title_facebook), "URL_FACEBOOK");
        } else if (id == R.id.action_twitter) {
            openUrl(getString(R.string.title_twitter), "URL_TWITTER");
        } else if (id == R.id.action_website) {
            openUrl(getString(R.string.title_website), "URL_WEBSITE");
        } else if (id == R.id.action_insta) {
            openUrl(getString(R.string.title_instagram), "URL_INSTAGRAM");
        } else if (id == R.id.action_term_of_use) {
            openUrl(getString(R.string.title_term_of_use), "http://yourdomain.example/admin_panel/term_of_use.php");
        } else if (id == R.id.action_privacy_policy) {
            openUrl(getString(R.string.title_privacy_policy), "http://radio.example/privacy_policy.php");
        } else if (id == R.id.action_setting_ads) {
            AdsManager.getInstance().showConsentForm(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the full package-prefixed action again, then reads KEY_ACTION. A cover-art update
     * carries a string "value". Every other action carries a long "value" that defaults to -1.
     * Exceptions are printed so one bad broadcast does not stop the receiver.
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)
                            && action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")) {
                        String playerAction = intent.getStringExtra("KEY_ACTION");
                        if (!TextUtils.isEmpty(playerAction)) {
                            if (playerAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                                String coverUrl = intent.getStringExtra("value");
                                setCoverArt(coverUrl);
                            } else {
                                long value = intent.getLongExtra("value", -1);
                                handleAction(playerAction, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
