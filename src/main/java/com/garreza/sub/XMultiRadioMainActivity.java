/*
 * The screen keeps the genre and favorites fragments both added to one container and switches tabs
 * by showing one and hiding the other. Lists opened over them, for a genre or a search, are
 * stacked through addNamedFragment and closed one at a time by handleBackInFragments. playRadio
 * gives the player its queue, tells the stream service to play and adds or shows the player
 * fragment in layout_player. The receiver registered in onInitView passes player broadcasts to
 * that fragment until onDestroy unregisters it. The selected tab is saved in onSaveInstanceState
 * and read in onCreate before super.onCreate runs onInitView.
 */
package com.garreza.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garreza.sub.fragment.FragmentDetailList;
import com.garreza.sub.fragment.FragmentDragDrop;
import com.garreza.sub.fragment.FragmentFavorite;
import com.garreza.sub.fragment.FragmentGenre;
import com.garreza.sub.fragment.XRadioListFragment;
import com.garreza.sub.model.GenreModel;
import com.garreza.sub.model.RadioModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.LayoutBinding;
import unnamed.PermissionUtils;
import unnamed.PlayerManager;
import unnamed.PlayerViewListener;
import unnamed.SearchCallback;

/**
 * The screen for a catalogue of many radios: genres and favorites as tabs, a search box, lists
 * opened over them, and the player screen over everything.
 */
public class XMultiRadioMainActivity extends XRadioFragmentActivity<XMultiRadioMainActivity.MultiBinding> {
    /**
     * Fragment manager tags; every screen is found again by its tag, including after the activity
     * is re-created.
     */
    private static final String TAG_GENRES = "TAG_GENRES";
    private static final String TAG_FAVORITES = "TAG_FAVORITES";
    private static final String TAG_DETAIL_GENRE = "TAG_DETAIL_GENRE";
    private static final String TAG_SEARCH = "TAG_SEARCH";
    private static final String TAG_PLAYER = "TAG_PLAYER";

    /**
     * Null before onInitView registers it and after onDestroy unregisters it.
     */
    private PlayerReceiver playerReceiver;
    /**
     * True only when a saved state holds tab position 1; read once, when onInitView adds the
     * favorites tab.
     */
    private boolean favoritesTab;

    @Override
    protected MultiBinding inflateBinding() {
        return new MultiBinding(getLayoutInflater());
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        setTitleRes(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A re-created screen selects the tab it showed; onInitView makes the tabs.
        favoritesTab = savedInstanceState != null && savedInstanceState.getInt("key_tab") == 1;
        // super.onCreate inflates the binding, sets up the toolbar and calls onInitView, so
        // favoritesTab must already be set here.
        super.onCreate(savedInstanceState);
        // The lists opened over the tabs come back in the order they were opened.
        restoreFragments(savedInstanceState);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        initLayout();
        initFragments();
        // A re-created screen gets its fragments back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(TAG_GENRES) == null) {
            Fragment favorites = homeFragment(new FragmentFavorite());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, homeFragment(new FragmentGenre()), TAG_GENRES)
                    .add(R.id.container, favorites, TAG_FAVORITES)
                    .hide(favorites)
                    .commit();
        }
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_genres));
        // The listener is added after this, so selecting the restored tab does not call showTab;
        // the fragment manager restores each fragment's shown or hidden state itself.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.title_favorites), favoritesTab);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows genres and hides favorites; any other position does the
                // reverse.
                showTab(tab.getPosition() == 0 ? TAG_GENRES : TAG_FAVORITES, tab.getPosition() == 0 ? TAG_FAVORITES : TAG_GENRES);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        playerReceiver = new PlayerReceiver();
        // Only senders holding this package's PLAYER_BROADCAST permission reach the receiver.
        registerReceiver(playerReceiver, new IntentFilter(getPackageName() + ".action.ACTION_BROADCAST_PLAYER"),
                getPackageName() + ".permission.PLAYER_BROADCAST", null);
    }

    private Fragment homeFragment(Fragment fragment) {
        // The title shows again when a list opened over this tab is closed.
        Bundle bundle = new Bundle();
        bundle.putString("name_screen", getString(R.string.app_name));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showTab(String shownTag, String hiddenTag) {
        // Lists opened over the other tab are closed first.
        while (handleBackInFragments()) {
            // each pass closes one list
        }
        FragmentManager manager = getSupportFragmentManager();
        // Both tab fragments exist here, since onInitView adds them before any tab can be
        // selected.
        manager.beginTransaction().show(manager.findFragmentByTag(shownTag)).hide(manager.findFragmentByTag(hiddenTag)).commit();
    }

    /**
     * The tag of the screen now on top of the tabs: the last opened list, else the shown tab.
     */
    private String topFragmentTag() {
        if (!fragments.isEmpty()) {
            return fragments.get(fragments.size() - 1).getTag();
        }
        return binding.tabLayout.getSelectedTabPosition() == 1 ? TAG_FAVORITES : TAG_GENRES;
    }

    private void openList(String tag, String title, Bundle bundle) {
        bundle.putString("name_screen", title);
        // The new list goes over whatever is on top, so a search opened from a genre list is
        // stacked over TAG_DETAIL_GENRE.
        addNamedFragment(tag, R.id.container, FragmentDetailList.class.getName(), topFragmentTag(), bundle);
        setActionBarTitle(title);
    }

    public void goToGenre(GenreModel model) {
        Bundle bundle = new Bundle();
        // Types 7 and 8 are the two lists that XRadioListFragment pages from the API.
        bundle.putInt("type", 7);
        bundle.putLong("cat_id", model.getId());
        openList(TAG_DETAIL_GENRE, model.getName(), bundle);
    }

    private void search(String query) {
        Fragment searchList = getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
        // A second query while the search list is open reruns that list instead of stacking
        // another one.
        if (searchList != null) {
            ((FragmentDetailList) searchList).applySearch(query);
            setActionBarTitle(query);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 8);
            bundle.putString("search_data", query);
            openList(TAG_SEARCH, query, bundle);
        }
    }

    /**
     * Closes the list on top: popFragment shows the screen it covered, and the list is dropped so
     * its tag can be opened again.
     */
    @Override
    public boolean handleBackInFragments() {
        // Read before popFragment runs, so the fragment removed is the one that was on top.
        Fragment top = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        if (popFragment()) {
            getSupportFragmentManager().beginTransaction().remove(top).commit();
            return true;
        }
        return false;
    }

    public void playRadio(RadioModel model, ArrayList<RadioModel> list) {
        // The player gets its own copy of the list as its queue.
        PlayerManager.getInstance().setListRadios(new ArrayList<>(list));
        // ACTION_PLAY is sent only when setCurrentRadio returns true; the player screen is shown
        // either way.
        if (PlayerManager.getInstance().setCurrentRadio(model)) {
            sendAction(".action.ACTION_PLAY");
        }
        Fragment player = getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
        if (player == null) {
            // The first play adds the player fragment; later plays show the hidden one and bind
            // the new radio and its artwork.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_player, new FragmentDragDrop(), TAG_PLAYER).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(player).commit();
            ((PlayerViewListener) player).bindRadioInfo(true);
            showCoverArt((PlayerViewListener) player, null);
        }
    }

    public void closePlayer() {
        Fragment player = getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
        if (player != null) {
            // Hidden, not removed, so the fragment keeps its state and the receiver still finds it
            // by tag.
            getSupportFragmentManager().beginTransaction().hide(player).commit();
        }
    }

    /**
     * The open player screen, or null when it is closed.
     */
    private PlayerViewListener openPlayer() {
        Fragment player = getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
        // A hidden player counts as closed, so back and the volume keys go to the default
        // handling.
        return player != null && !player.isHidden() ? (PlayerViewListener) player : null;
    }

    /**
     * The player screen's own toolbar: its back arrow closes the player.
     */
    public void setUpToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(v -> closePlayer());
    }

    public void updateFavorite(RadioModel model, int type, boolean isFav) {
        // The change is stored first, so every fragment below reads the new flags.
        repository.updateFavorite(model, isFav);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A fragment matching more than one test takes only the first branch: favorites
            // reload, other lists re-read their flags, the player updates its button.
            if (fragment instanceof FragmentFavorite) {
                ((FragmentFavorite) fragment).reloadData();
            } else if (fragment instanceof XRadioListFragment) {
                ((XRadioListFragment<?>) fragment).refreshIfNeeded();
            } else if (fragment instanceof PlayerViewListener) {
                ((PlayerViewListener) fragment).updateFavoriteState(model.getId(), isFav);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only the search box and the sleep timer belong to this screen.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(item.getItemId() == R.id.action_search || item.getItemId() == R.id.action_sleep_mode);
        }
        // Only a submitted query is acted on; typing, opening and closing the box do nothing.
        setupSearchView(menu, R.id.action_search, new SearchCallback() {
            @Override
            public void onQuerySubmit(String query) {
                search(query);
            }

            @Override
            public void onQueryChange(String query) {
            }

            @Override
            public void onSearchOpen() {
            }

            @Override
            public void onSearchClose() {
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sleep_mode) {
            // The base dialog sends ACTION_UPDATE_SLEEP_MODE with the chosen minutes in
            // milliseconds, e.g. 15 minutes as 900000.
            openSleepDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PlayerViewListener player = openPlayer();
        if (player != null) {
            // These keys are taken over only while the player screen is visible.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closePlayer();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                player.volumeUp();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                player.volumeDown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 0 for genres, 1 for favorites; with no tab selected this is -1, which onCreate treats as
        // genres.
        outState.putInt("key_tab", binding.tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void onDestroy() {
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            // Cleared so the receiver is unregistered only once.
            playerReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Without a cover from the stream the radio's own artwork is shown.
     */
    private void showCoverArt(PlayerViewListener player, String coverUrl) {
        RadioModel radio = PlayerManager.getInstance().getCurrentRadio();
        // A cover URL from the stream is used as given; null or empty falls back to the current
        // radio's artwork, built from the API endpoint, and stays empty when no radio is current.
        if (TextUtils.isEmpty(coverUrl) && radio != null) {
            coverUrl = radio.getArtWork(repository.getConfigure().getUrlEndPoint());
        }
        player.loadArtwork(coverUrl);
    }

    /**
     * The player broadcasts as XSingleRadioMainActivity.handleAction reads them, passed to the
     * player screen.
     */
    private void handleAction(PlayerViewListener player, String action, long value) {
        // Actions arrive without the package prefix, and case is ignored.
        if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
            player.setBufferingState(true);
        } else if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            player.setBufferingState(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            player.bindRadioInfo(true);
            showCoverArt(player, null);
        } else if (action.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
            player.setBufferingState(false);
            player.showBuffering(value);
        } else if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            // A finished stream shows its ended info and the radio's own artwork, then tells the
            // service to stop.
            player.showEndedInfo();
            showCoverArt(player, null);
            sendAction(".action.ACTION_STOP");
        } else if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            player.setPlaybackState(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
            player.setPlaybackState(true);
        } else if (action.equalsIgnoreCase(".action.ACTION_STOP") || action.equalsIgnoreCase(".action.ACTION_ERROR")) {
            // Stop and error both reset the play state and the time label; only an error shows a
            // toast.
            player.setPlaybackState(false);
            player.updateTimeLabel(0);
            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                // The toast tells a failed stream apart from a missing connection.
                showToastRes(PermissionUtils.isNetworkAvailable(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            player.bindRadioInfo(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            player.updateTimeLabel(value);
        }
    }

    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no action extra, or an empty one, the broadcast is ignored.
            String playerAction = intent.getStringExtra("KEY_ACTION");
            // A closed player screen keeps its state, so it still follows the player.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
            // Before the first play there is no player fragment, so broadcasts are dropped.
            if (fragment == null || TextUtils.isEmpty(playerAction)) {
                return;
            }
            PlayerViewListener player = (PlayerViewListener) fragment;
            // Cover art carries a String value, everything else a long.
            if (playerAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                showCoverArt(player, intent.getStringExtra("value"));
            } else {
                // Broadcasts that carry no long value pass -1.
                handleAction(player, playerAction, intent.getLongExtra("value", -1));
            }
        }
    }

    /**
     * The views of activity_multi this screen uses.
     */
    public static final class MultiBinding implements LayoutBinding {
        private final RelativeLayout root;
        public final Toolbar toolbar;
        public final TabLayout tabLayout;

        MultiBinding(LayoutInflater inflater) {
            root = (RelativeLayout) inflater.inflate(R.layout.activity_multi, null, false);
            // The same toolbar id that the base class's setNavigationVisible looks up.
            toolbar = root.findViewById(R.id.my_toolbar);
            tabLayout = root.findViewById(R.id.tab_layout);
        }

        @Override
        public RelativeLayout getRoot() {
            return root;
        }
    }
}
