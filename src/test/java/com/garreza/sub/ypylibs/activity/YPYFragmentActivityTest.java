/*
 * Robolectric tests for the YPYFragmentActivity base, run through a subclass whose onCreate sets a
 * Toolbar as action bar and then calls initFragments and restoreFragments. The subclass also
 * records when onBeforeExit runs. The tests cover the back key (exit dialog, double-press toast,
 * collapsing an open search view), adding, hiding and popping tagged fragments, restoring the
 * tracked fragment list after recreation, toolbar colours and the loading dialog. After each add
 * or pop the main looper is idled, so any posted fragment transaction has run before the fragment
 * manager is inspected.
 */
package com.garreza.sub.ypylibs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garreza.sub.R;
import com.garreza.sub.ypylibs.fragment.YPYFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutBinding;
import unnamed.SearchCallback;

@RunWith(RobolectricTestRunner.class)
public class YPYFragmentActivityTest {

    /** A main screen as the app's screens use the base: tracked fragments, a toolbar as action bar. */
    public static class TestActivity extends YPYFragmentActivity {
        /**
         * Set only by onBeforeExit, so a test can tell that the exit hook ran, separately from
         * isFinishing().
         */
        boolean exited;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without a support action bar, the pop test's getSupportActionBar().getTitle() would
            // have no bar to read.
            setSupportActionBar(new Toolbar(this));
            initFragments();
            // savedInstanceState is null on first creation and holds the saved state after
            // recreate().
            restoreFragments(savedInstanceState);
        }

        @Override
        public void onBeforeExit() {
            exited = true;
        }
    }

    /**
     * A minimal YPYFragment whose binding is a bare FrameLayout, so fragments can be added without
     * a layout resource.
     */
    public static class TestFragment extends YPYFragment<LayoutBinding> {
        @Override
        protected LayoutBinding createBinding(LayoutInflater inflater, ViewGroup container) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            // LayoutBinding has the single method getRoot, so a lambda that returns the same root
            // on every call serves as the binding.
            return () -> root;
        }

        @Override
        public void loadData() {
        }
    }

    /**
     * Only an ACTION_DOWN event is ever dispatched, so the tests expect the base to act on the
     * down event alone.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksToExitOrExitsOnTheSecondPressInDoubleBackMode() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.dispatchKeyEvent(BACK);
        // The first press must open the exit dialog without finishing. Its positive button is what
        // must run onBeforeExit and finish.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.exited);
        assertTrue(activity.isFinishing());

        TestActivity doubleBack = Robolectric.buildActivity(TestActivity.class).setup().get();
        doubleBack.setDoubleBackExit(true);
        doubleBack.dispatchKeyEvent(BACK);
        assertEquals(doubleBack.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(doubleBack.isFinishing());
        doubleBack.dispatchKeyEvent(BACK);
        assertTrue(doubleBack.exited);
        assertTrue(doubleBack.isFinishing());
    }

    @Test
    public void backWithAnOpenSearchViewCollapsesIt() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        // The search item's action view is a real SearchView, and setupSearchView is given item id
        // 1 to find it.
        menu.add(0, 1, 0, "search").setActionView(new SearchView(activity));
        List<String> calls = new ArrayList<>();
        activity.setupSearchView(menu, 1, new SearchCallback() {
            public void onQuerySubmit(String query) { }
            public void onQueryChange(String query) { }
            public void onSearchOpen() { calls.add("open"); }
            public void onSearchClose() { calls.add("close"); }
        });
        // Clicking the SearchView's own search button expands it.
        activity.searchView.findViewById(R.id.search_button).performClick();
        assertFalse(activity.searchView.isIconified());

        activity.dispatchKeyEvent(BACK);
        assertTrue(activity.searchView.isIconified());
        // No dialog at all means back with the search open skips the exit dialog. The last
        // callback must be close.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertTrue(calls.contains("open"));
        assertEquals("close", calls.get(calls.size() - 1));
    }

    @Test
    public void addedFragmentsHideTheNamedOneSkipAKnownTagAndPopBackWithItsTitle() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("name_screen", "Genres");
        // The name_screen argument is what the pop must later show as the action-bar title.
        activity.addFragment("genres", android.R.id.content, TestFragment.class.getName(), 0, args);
        idle();
        activity.addNamedFragment("detail", android.R.id.content, TestFragment.class.getName(), "genres", new Bundle());
        idle();
        // The same tag is added twice, yet fragments ends with only genres and detail, size 2, so
        // a known tag is skipped.
        activity.addNamedFragment("detail", android.R.id.content, TestFragment.class.getName(), "genres", new Bundle());
        idle();
        Fragment genres = activity.getSupportFragmentManager().findFragmentByTag("genres");
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("detail");
        assertEquals(2, activity.fragments.size());
        assertTrue(genres.isHidden());

        // popFragment must return true. Afterwards detail is hidden and genres is shown again,
        // with "Genres" as title.
        assertTrue(activity.popFragment());
        idle();
        assertTrue(detail.isHidden());
        assertFalse(genres.isHidden());
        assertEquals("Genres", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void restoreKeepsTheFoundFragmentsWhenATagIsMissing() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        controller.get().addFragment("genres", android.R.id.content, TestFragment.class.getName(), 0, new Bundle());
        // A fragment added with a null tag cannot be found by tag after recreation.
        controller.get().addFragment(null, android.R.id.content, TestFragment.class.getName(), 0, new Bundle());
        idle();

        TestActivity restored = controller.recreate().get();
        // The list keeps its length of 2. The tagged entry is the restored fragment, and the
        // untagged slot is null rather than removed.
        assertEquals(2, restored.fragments.size());
        assertSame(restored.getSupportFragmentManager().findFragmentByTag("genres"), restored.fragments.get(0));
        assertNull(restored.fragments.get(1));

        // A second recreation, starting from a list that already has a null slot, must still keep
        // both slots.
        restored = controller.recreate().get();
        assertEquals(2, restored.fragments.size());
    }

    @Test
    public void toolbarTakesOpaqueBackgroundAndTintColors() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        // setupToolbar is given no toolbar, so the id is set for it to find this one by
        // R.id.my_toolbar.
        toolbar.setId(R.id.my_toolbar);
        activity.setContentView(toolbar);
        activity.setupToolbar(Color.RED, Color.YELLOW, false);
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
        // PorterDuffColorFilter equality compares colour and mode, so a new YELLOW SRC_ATOP filter
        // matches the one set on the overflow icon.
        assertEquals(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP), toolbar.getOverflowIcon().getColorFilter());
    }

    @Test
    public void loadingDialogShowsItsMessageAndDismisses() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.showLoadingRes(R.string.info_loading);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is read from the dialog's R.id.tv_message view.
        assertEquals(activity.getString(R.string.info_loading), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        activity.dismissProgress();
        assertFalse(dialog.isShowing());
    }
}
