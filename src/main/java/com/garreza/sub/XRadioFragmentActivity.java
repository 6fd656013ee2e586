package com.garreza.sub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garreza.sub.model.RadioModel;
import com.garreza.sub.stream.service.YPYStreamService;
import com.garreza.sub.ypylibs.activity.YPYFragmentActivity;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.InterstitialAd;
import unnamed.LayoutBinding;
import unnamed.PlayerManager;
import unnamed.RadioRepository;

/**
 * Base of the two radio screens: inflates the screen's binding, holds the app's data and the running player
 * service, and drives the stream service through its actions.
 */
public abstract class XRadioFragmentActivity<T extends LayoutBinding> extends YPYFragmentActivity {
    protected T binding;
    public RadioRepository repository;
    public YPYStreamService playerService;
    protected RelativeLayout rootGroup;

    /**
     * Play, next and previous need a connection, since every radio is a network stream.
     */
    public boolean needsNetwork = true;

    protected abstract T inflateBinding();

    protected abstract void setupToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        rootGroup = (RelativeLayout) binding.getRoot();
        repository = new RadioRepository(this);
        // Null unless the stream service is already running, e.g. when the screen is opened again.
        playerService = YPYStreamService.getInstance();
        initAdDelegate();
        setupToolbar();
        applyRtlLayoutDirection();
        onInitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefreshScreen();
    }

    public void onInitView() {
    }

    // Either screen's exit stops the radio.
    @Override
    public void onBeforeExit() {
        AppSettings.setRunning(this, false);
        refreshAds();

        // With active playback, the service is told to stop. Otherwise the player is released
        // directly.
        if (isPlaybackActive()) {
            sendAction(".action.ACTION_STOP");
        } else {
            PlayerManager.getInstance().release();
        }
        super.onBeforeExit();
    }

    public void onRefreshScreen() {
    }

    @Override
    public InterstitialAd createAdDelegate() {
        return new InterstitialAd(this);
    }

    public void initLayout() {
        setBackgroundImage(rootGroup);
    }

    public void setAdVisible(boolean visible) {
        if (visible) {
            showAdsById(R.id.layout_ads, true);
        } else {
            hideAds();
        }
    }

    public void refreshAds() {
        if (adContainer != null) {
            showAds(adContainer, true);
        }
    }

    public void clearTitle() {
        setActionBarTitle("");
    }

    public void setNavigationVisible(int visibility) {
        findViewById(R.id.my_toolbar).setVisibility(visibility);
    }

    public boolean isPlaybackActive() {
        return PlayerManager.getInstance().isPreparing() || PlayerManager.getInstance().isPrepared();
    }

    private Intent serviceIntent(String action) {
        return new Intent(this, YPYStreamService.class).setAction(getPackageName() + action);
    }

    public void sendAction(String action) {
        startService(serviceIntent(action));
    }

    public String formatTime(long timeMs) {
        long seconds = timeMs / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void openUrl(String title, String url) {
        // A chooser, so a link that no app can open shows an empty chooser instead of failing.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), title));
    }

    public void shareRadio(RadioModel model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.info_share_radio), model.getName(), model.getUrlStream()));
        startActivity(Intent.createChooser(intent, getString(R.string.title_menu_share)));
    }

    public void openSleepDialog() {
        int[] minutes = getResources().getIntArray(R.array.sleep_minutes);
        String[] labels = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            labels[i] = getString(R.string.format_minutes, minutes[i]);
        }
        createDialogBuilder(R.string.title_sleep_mode, 0, R.string.title_cancel)
                .items(labels)
                .itemsCallback((dialog, view, which, text) -> startService(serviceIntent(".action.ACTION_UPDATE_SLEEP_MODE")
                        .putExtra("value", minutes[which] * 60000L)))
                .show();
    }
}
