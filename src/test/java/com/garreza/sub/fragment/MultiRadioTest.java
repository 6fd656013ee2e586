/*
 * Robolectric tests of the multi-radio screen's lists: genres, a genre's radios, search results
 * and favorites, each an XRadioListFragment found by its tag. launch() builds the activity and
 * sets ConfigureModel's onlineApp between create and start. This makes the lists load either from
 * bundled data or from RadioApiServer, and launch() then waits for the genre and favorite lists.
 * list() idles before each lookup, and settle() polls a list's loading flag, so reads see finished
 * fetches. The tests walk genre, radio, player and back, then search, page, and mark favorites.
 */
package com.garreza.sub.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garreza.sub.R;
import com.garreza.sub.XMultiRadioMainActivity;
import com.garreza.sub.model.ConfigureModel;
import com.garreza.sub.model.RadioModel;
import com.google.android.material.tabs.TabLayout;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.RadioApiServer;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class MultiRadioTest {

    @Before
    public void resetPlayer() {
        // The player state is a process-wide singleton.
        PlayerManager.getInstance().release();
    }

    @Test
    public void choosingARadioPlaysItsGenreListAndOpensThePlayer() throws Exception {
        XMultiRadioMainActivity activity = launch(false);
        // Two tabs: the genres and the favorites.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(Arrays.asList("Pop", "Rock", "Jazz", "News"), names(list(activity, "TAG_GENRES")));

        // Clicking a genre adds TAG_DETAIL_GENRE with that genre's radios and hides the genre list
        // behind it.
        click(list(activity, "TAG_GENRES"), 1);
        XRadioListFragment<?> rock = list(activity, "TAG_DETAIL_GENRE");
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(rock));
        assertTrue(list(activity, "TAG_GENRES").isHidden());

        // Clicking a radio asks the service to play and makes that radio the player's current one.
        click(rock, 1);
        assertEquals(activity.getPackageName() + ".action.ACTION_PLAY",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals("Indie Rock Wave", PlayerManager.getInstance().getCurrentRadio().getName());
        // The queue is the genre's list: the next radio wraps round to its first.
        assertTrue(PlayerManager.getInstance().moveBy(1));
        assertEquals("Classic Rock 101", PlayerManager.getInstance().getCurrentRadio().getName());
        Fragment player = activity.getSupportFragmentManager().findFragmentByTag("TAG_PLAYER");
        assertTrue(player.isVisible());

        // The first back only hides the player. The second removes the genre's detail list and
        // shows the genres again.
        back(activity);
        assertTrue(player.isHidden());
        back(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_DETAIL_GENRE"));
        assertTrue(list(activity, "TAG_GENRES").isVisible());
    }

    @Test
    public void onlineGenresAndTheirRadiosComeFromTheApi() throws Exception {
        RadioApiServer.start();
        XMultiRadioMainActivity activity = launch(true);
        assertEquals(Arrays.asList("Pop", "Rock", "Jazz", "News"), names(list(activity, "TAG_GENRES")));

        // Online, the Jazz detail list gets its radios from the API instead of the bundled data.
        click(list(activity, "TAG_GENRES"), 2);
        FragmentDetailList jazz = list(activity, "TAG_DETAIL_GENRE");
        assertEquals(Arrays.asList("Smooth Jazz Lounge", "Bebop Corner"), names(jazz));
        // Only the API pages: the bundled first page holds the whole genre.
        assertEquals(1, jazz.fetchPage(0, 1).getItems().size());
    }

    @Test
    public void searchShowsMatchingRadiosAndASecondSearchReloadsTheList() throws Exception {
        XMultiRadioMainActivity activity = launch(false);
        search(activity, "news");
        XRadioListFragment<?> found = list(activity, "TAG_SEARCH");
        assertEquals(Arrays.asList("City News 24", "World News Radio"), names(found));

        search(activity, "RADIO");
        // A second search reuses the same TAG_SEARCH fragment and replaces its items. "news" and
        // "RADIO" both match regardless of case.
        assertSame(found, list(activity, "TAG_SEARCH"));
        assertEquals(Arrays.asList("Dance Pop Radio", "World News Radio"), names(found));
    }

    @Test
    public void onlineSearchFetchesThePagesInTurn() throws Exception {
        RadioApiServer.start();
        XMultiRadioMainActivity activity = launch(true);
        // 7 names hold an "o": a full page of 5, then the rest.
        search(activity, "o");
        // The whole result list holds seven names, while fetchPage(0, PAGE_SIZE) returns a single
        // full page. The list was therefore filled by more than one fetch.
        FragmentDetailList found = list(activity, "TAG_SEARCH");
        assertEquals(Arrays.asList("Pop Hits FM", "Dance Pop Radio", "Classic Rock 101", "Indie Rock Wave",
                "Smooth Jazz Lounge", "Bebop Corner", "World News Radio"), names(found));
        assertEquals(XRadioListFragment.PAGE_SIZE, found.fetchPage(0, XRadioListFragment.PAGE_SIZE).getItems().size());
    }

    @Test
    public void anEmptyQueryChangesNothing() throws Exception {
        XMultiRadioMainActivity activity = launch(false);
        search(activity, "rock");
        FragmentDetailList found = list(activity, "TAG_SEARCH");
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(found));

        // An empty query starts no load, so loading stays false and the earlier results remain.
        found.applySearch("");
        assertFalse(found.loading);
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(found));
    }

    @Test
    public void offlineOnlyTheFirstPageIsBundled() throws Exception {
        RadioApiServer.start();
        // The server runs but the app is offline. Page 0 ignores the size of 1 and returns both
        // bundled rock radios, while page 1 with size 1 returns only the second radio.
        XMultiRadioMainActivity activity = launch(false);
        click(list(activity, "TAG_GENRES"), 1);
        FragmentDetailList rock = list(activity, "TAG_DETAIL_GENRE");

        assertEquals(2, rock.fetchPage(0, 1).getItems().size());
        ArrayList<RadioModel> second = rock.fetchPage(1, 1).getItems();
        assertEquals(1, second.size());
        assertEquals("Indie Rock Wave", second.get(0).getName());
    }

    @Test
    public void aFailedFetchKeepsTheList() throws Exception {
        RadioApiServer.start();
        XMultiRadioMainActivity activity = launch(true);
        search(activity, "rock");
        FragmentDetailList found = list(activity, "TAG_SEARCH");
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(found));

        // A rejected key, and then an unreachable host, each make the fetch fail. In both cases
        // the list keeps the rock results it already showed.
        found.apiKey = "wrong-key";
        found.applySearch("jazz");
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(found));

        found.urlHost = "http://127.0.0.1:1";
        found.applySearch("jazz");
        assertEquals(Arrays.asList("Classic Rock 101", "Indie Rock Wave"), names(found));
    }

    @Test
    public void theHeartInAListMarksAFavoriteEverywhere() throws Exception {
        XMultiRadioMainActivity activity = launch(false);
        click(list(activity, "TAG_GENRES"), 0);
        XRadioListFragment<?> pop = list(activity, "TAG_DETAIL_GENRE");
        // Plays the first Pop radio so the player shows it, then goes back to reach the heart in
        // the list.
        click(pop, 0);
        back(activity);

        heart(pop, 0).performClick();
        // Waits until the favorites list has finished loading before checking that the player's
        // heart changed too.
        settle(list(activity, "TAG_FAVORITES"));
        Fragment player = activity.getSupportFragmentManager().findFragmentByTag("TAG_PLAYER");
        assertTrue(((LikeButton) player.getView().findViewById(R.id.btn_favorite)).isLiked());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        XRadioListFragment<?> favorites = list(activity, "TAG_FAVORITES");
        assertTrue(favorites.isVisible());
        assertEquals(Arrays.asList("Pop Hits FM"), names(favorites));
    }

    @Test
    public void aFavoriteLikedInThePlayerSurvivesARestartAndCanBeRemoved() throws Exception {
        // The first activity likes the second News radio from the player and is then destroyed.
        // The favorites list in the second launch must therefore come from what was saved.
        ActivityController<XMultiRadioMainActivity> first = Robolectric.buildActivity(XMultiRadioMainActivity.class).setup();
        settle(list(first.get(), "TAG_GENRES"));
        click(list(first.get(), "TAG_GENRES"), 3);
        click(list(first.get(), "TAG_DETAIL_GENRE"), 1);
        Fragment player = first.get().getSupportFragmentManager().findFragmentByTag("TAG_PLAYER");
        player.getView().findViewById(R.id.btn_favorite).performClick();
        first.pause().stop().destroy();

        XMultiRadioMainActivity activity = launch(false);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        XRadioListFragment<?> favorites = list(activity, "TAG_FAVORITES");
        assertEquals(Arrays.asList("World News Radio"), names(favorites));

        // Un-liking from the favorites list removes the radio, and the list becomes empty once it
        // has reloaded.
        heart(favorites, 0).performClick();
        settle(favorites);
        assertTrue(names(favorites).isEmpty());
    }

    @Test
    public void yesInTheExitDialogStopsTheRadio() throws Exception {
        XMultiRadioMainActivity activity = launch(false);
        // The player is marked prepared before back is pressed, so the dialog's positive button
        // has playback to stop.
        PlayerManager.getInstance().setPrepared(true);
        back(activity);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getPackageName() + ".action.ACTION_STOP",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenSelectsTheTabItShows() throws Exception {
        ActivityController<XMultiRadioMainActivity> controller = Robolectric.buildActivity(XMultiRadioMainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After recreate() the tab selected before is still selected, and switching back to tab 0
        // shows the genre list.
        XMultiRadioMainActivity activity = controller.recreate().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertTrue(list(activity, "TAG_GENRES").isVisible());
    }

    /**
     * Builds the screen with the lists in offline or online mode and returns once the genre and
     * favorite lists have finished loading.
     */
    private static XMultiRadioMainActivity launch(boolean online) throws Exception {
        ActivityController<XMultiRadioMainActivity> controller = Robolectric.buildActivity(XMultiRadioMainActivity.class).create();
        // The lists read the settings when they load, after create.
        Field onlineApp = ConfigureModel.class.getDeclaredField("onlineApp");
        onlineApp.setAccessible(true);
        onlineApp.setBoolean(controller.get().repository.getConfigure(), online);
        // The remaining lifecycle steps run only after the flag is set, so the first loads see the
        // chosen mode.
        XMultiRadioMainActivity activity = controller.start().postCreate(null).resume().visible().get();
        settle(list(activity, "TAG_GENRES"));
        settle(list(activity, "TAG_FAVORITES"));
        return activity;
    }

    /**
     * Idles first so that pending fragment transactions have run. The cast is unchecked, so the
     * caller's declared type must match the fragment stored under the tag.
     */
    @SuppressWarnings("unchecked")
    private static <F extends XRadioListFragment<?>> F list(XMultiRadioMainActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits for the list's background fetches, pages included, and lays it out.
     */
    private static void settle(XRadioListFragment<?> fragment) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about five seconds in all. Each round idles the
        // main looper so that posted results are delivered. The assert below fails a list that is
        // still loading.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!fragment.loading) {
                break;
            }
            Thread.sleep(10);
        }
        assertFalse(fragment.loading);
    }

    private static List<String> names(XRadioListFragment<?> fragment) throws InterruptedException {
        settle(fragment);
        List<String> names = new ArrayList<>();
        // listModels holds the fragment's items, and each one is read as a BaseModel to get its
        // name.
        for (Object model : fragment.listModels) {
            names.add(((com.garreza.sub.ypylibs.model.BaseModel) model).getName());
        }
        return names;
    }

    private static View item(XRadioListFragment<?> fragment, int position) throws InterruptedException {
        settle(fragment);
        // The list must be settled first. findViewHolderForAdapterPosition returns null for a
        // position that has not been bound.
        RecyclerView recyclerView = fragment.getView().findViewById(R.id.recycler_view);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(XRadioListFragment<?> fragment, int position) throws InterruptedException {
        item(fragment, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LikeButton heart(XRadioListFragment<?> fragment, int position) throws InterruptedException {
        return item(fragment, position).findViewById(R.id.btn_favorite);
    }

    private static void search(XMultiRadioMainActivity activity, String query) {
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(XMultiRadioMainActivity activity) {
        // Back is sent as a key press through onKeyDown. The idle then lets fragment changes and
        // dialogs take effect.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
