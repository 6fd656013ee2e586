/*
 * Base activity that gives screens common setup: onCreate configures the window, builds a reusable
 * loading dialog, loads iconColor and a tinted navigation arrow, and creates the rounded-corner
 * transform used for background images. Fragments added through addFragmentToContainer are
 * recorded in the fragments list, which exists only after initFragments(). onSaveInstanceState
 * writes their tags and restoreFragments resolves them again. The back key is routed first to an
 * expanded search view, then to tracked YPYFragments, then to an exit dialog or a double-press
 * exit. An optional ad delegate from createAdDelegate() and a connectivity receiver are both
 * released in onDestroy.
 */
package com.garreza.sub.ypylibs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garreza.sub.R;
import com.garreza.sub.ypylibs.fragment.YPYFragment;
import com.garreza.sub.ypylibs.view.DividerItemDecoration;
import com.bumptech.glide.Priority;

import java.util.ArrayList;

import unnamed.PrefUtils;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ResourceDrawables;
import unnamed.PermissionHelper;
import unnamed.ScreenUtils;
import unnamed.PermissionUtils;
import unnamed.InterstitialAd;
import unnamed.ClickCallback;
import unnamed.SearchCallback;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.BackgroundTarget;

/**
 * A base activity extending {@link AppCompatActivity} with extra functionality
 * to manage fragments and provide common Android app setup.
 */
public class YPYFragmentActivity extends AppCompatActivity {

    /**
     * refreshDrawableState briefly gives a drawable with an empty state this non-empty state, so
     * that setting its real state again counts as a change.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Used by refreshDrawableState to clear a non-empty state before the original state is set
     * again.
     */
    public static final int[] EMPTY_STATE_SET = {};

    /**
     * Set by setupSearchView. While it is non-null and expanded (not iconified), both the back key
     * and onBackPressed collapse it instead of doing anything else.
     */
    public SearchView searchView;
    /**
     * Built once in onCreate and reused for every loading message. Before onCreate it is null, and
     * the show methods then do nothing.
     */
    private Dialog progressDialog;
    /**
     * Glide transform created in onCreate and applied to the image requested by
     * setBackgroundImage.
     */
    private RoundedCorners cornerTransform;
    /**
     * Loaded and tinted with iconColor in onCreate. setupToolbar re-tints this same object and
     * showHomeAsUp installs it, so a later tint affects every place that shows it.
     */
    public Drawable navigationIcon;

    /**
     * Delegate supplied by {@link #createAdDelegate()}.
     */
    public InterstitialAd adDelegate;

    /**
     * Container view handed to the ad delegate.
     */
    public ViewGroup adContainer;

    /**
     * Holds added {@link Fragment} references for lifecycle delegation.
     */
    public ArrayList<Fragment> fragments;

    /**
     * Read from R.color.icon_action_bar_color in onCreate. It is the default tint for the toolbar
     * title, overflow and navigation icons and the search view widgets.
     */
    public int iconColor;

    /**
     * When true, an unhandled back key goes to handleDoubleBackExit instead of showExitConfirm.
     */
    private boolean doubleBackExit;

    /**
     * Number of counted back presses; handleDoubleBackExit resets it to 0 when the 2000 ms window
     * has passed.
     */
    private int backPressCount;

    /**
     * Time in milliseconds of the last counted back press, from System.currentTimeMillis().
     */
    private long lastBackPressTime;

    /**
     * Taken in onCreate from the first element of ScreenUtils.getScreenSize() when that returns
     * exactly two values; otherwise it stays 0.
     */
    private int statusBarHeight;

    /**
     * Non-null while registered. It blocks a second registration, and onDestroy unregisters and
     * clears it.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Assigned only by the first call to registerConnectivityListener; ConnectivityReceiver reads
     * it each time a broadcast arrives.
     */
    private ConnectivityListener connectivityListener;

    /**
     * Called before the activity finishes closing. Override to add custom
     * cleanup logic.
     */
    public void onBeforeExit() {
    }

    /**
     * Calls {@link #onBeforeExit()} and then finishes the activity.
     */
    private void exitActivity() {
        // onBeforeExit runs before finish() so subclass cleanup happens before the activity is
        // told to finish.
        onBeforeExit();
        finish();
    }

    /**
     * Provide the connectivity
     * state when the system network status changes.
     */
    public interface ConnectivityListener {
        /**
         * state is the result of PermissionUtils.isNetworkAvailable at the moment of delivery, not
         * something read from the broadcast intent.
         */
        void onConnectivityChanged(boolean state);
    }

    /**
     * {@link BroadcastReceiver} used to observe network state changes.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read through the outer activity each time, so a null listener just
            // drops the broadcast.
            if (getConnectivityListener(YPYFragmentActivity.this) != null) {
                getConnectivityListener(YPYFragmentActivity.this).onConnectivityChanged(PermissionUtils.isNetworkAvailable(YPYFragmentActivity.this));
            }
        }
    }

    /**
     * Static accessor that lets the inner receiver read the outer instance's listener field.
     */
    private static ConnectivityListener getConnectivityListener(YPYFragmentActivity activity) {
        return activity.connectivityListener;
    }

    /**
     * Restores {@link Fragment} references after activity recreation.
     *
     * @param savedInstanceState when not {@code null}, reads previous fragment
     *                           tags and rebuilds the fragment cache. After
     *                           calling, inspect items in {@link #fragments}.
     */
    public void restoreFragments(Bundle savedInstanceState) {
        // Does nothing unless initFragments() ran first, because fragments is null until then.
        // Each saved tag is looked up in the fragment manager and appended in saved order, and a
        // tag with no match adds a null entry, so positions stay aligned. Example: saved
        // ["home","detail"] with both found gives [home, detail], so popFragment removes detail
        // first.
        if (savedInstanceState != null && fragments != null) {
            ArrayList<String> fragmentTags = savedInstanceState.getStringArrayList("key_fragment_tags");
            if (fragmentTags != null && fragmentTags.size() > 0) {
                for (String tag : fragmentTags) {
                    fragments.add(getSupportFragmentManager().findFragmentByTag(tag));
                }
            }
        }
    }

    /**
     * Subclasses may override to supply a delegate.
     *
     * @return the delegate or {@code null} to skip delegate handling.
     */
    public InterstitialAd createAdDelegate() {
        // The default null makes showAds hide the container and makes showInterstitial run its
        // callback at once.
        return null;
    }

    /**
     * Invokes {@link #createAdDelegate()} and stores the returned delegate.
     */
    public void initAdDelegate() {
        // Must run before showAds or showInterstitial for the delegate to be used. onDestroy calls
        // destroy() only on the delegate stored at that time.
        adDelegate = createAdDelegate();
    }

    /**
     * Safely parses a color string, returning {@code 0} if invalid.
     *
     * @param color Color string (e.g. {@code "#FF0000"}).
     * @return Parsed color int or {@code 0} on failure.
     */
    public int parseColorSafely(String color) {
        try {
            // Requires a leading '#' and at least 7 characters: "#FF0000" is parsed, while "#F00"
            // returns 0 without calling parseColor. A longer malformed string reaches parseColor,
            // and the exception it throws is caught. The result 0 equals Color.TRANSPARENT, so a
            // failed color becomes a transparent gradient stop.
            if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() >= 7) {
                return Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies RTL layout direction when {@link PermissionUtils#isRtl()} reports
     * it. Calls override hook {@link #onRtlLayoutApplied()} in that case.
     */
    public void applyRtlLayoutDirection() {
        try {
            if (PermissionUtils.isRtl()) {
                // View.setLayoutDirection exists from API 17, hence the check. On older versions
                // onRtlLayoutApplied() is still called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }

                onRtlLayoutApplied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Override hook invoked after RTL layout has been applied.
     */
    public void onRtlLayoutApplied() {
    }

    public void registerConnectivityListener(ConnectivityListener connectivityListener) {
        // Only the first call registers. Later calls return here, so a listener passed in a later
        // call is not stored.
        if (connectivityReceiver != null) return;
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION broadcasts reach ConnectivityReceiver, which then queries
        // availability itself.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        this.connectivityListener = connectivityListener;
    }

    public void removeActionBarElevation() {
        // Elevation 0 removes the shadow under the support action bar; without a toolbar set via
        // setSupportActionBar the bar may be null and nothing happens.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }
    }

    public void setTitleRes(int title) {
        // Resolves the string resource id, then goes through the same null check as
        // setActionBarTitle.
        setActionBarTitle(getResources().getString(title));
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A new ColorDrawable is created on every call, replacing any previous background.
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setDoubleBackExit(boolean doubleBackExit) {
        this.doubleBackExit = doubleBackExit;
    }

    public void setFullScreen(boolean fullScreen) {
        try {
            // Runs only where PermissionHelper.supportsLightStatusBar() allows. true replaces all
            // system UI flags with just SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and false resets them all
            // to SYSTEM_UI_FLAG_VISIBLE.
            if (PermissionHelper.supportsLightStatusBar()) {
                View decorView = getWindow().getDecorView();
                if (fullScreen) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The container is stored even without a delegate, so hideAds() can hide it later.
     * Without a delegate it is hidden at once.
     */
    public void showAds(ViewGroup adContainer, boolean updateViews) {
        this.adContainer = adContainer;
        if (adDelegate != null) {
            // updateViews is passed to the delegate unchanged; this class never reads it.
            adDelegate.showInContainer(adContainer, updateViews);
        } else {
            hideAds();
        }
    }

    public void closeSearchView() {
        // Acts only when expanded. The query is cleared without submitting (false), the view
        // collapses, and the keyboard is hidden.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            PermissionUtils.hideKeyboard(YPYFragmentActivity.this, searchView);
        }
    }

    /**
     * A saved background URL, if there is one, is loaded with Glide into a BackgroundTarget on
     * rootLayout. Otherwise a gradient is built from the stored start and end colors. With neither
     * saved, the background is left unchanged.
     */
    public void setBackgroundImage(RelativeLayout rootLayout) {
        if (rootLayout != null) {
            try {
                // The anonymous subclass only calls through to BackgroundTarget.onBitmapReady.
                BackgroundTarget iconTarget = new BackgroundTarget(this, rootLayout) {
                    @Override
                    protected void onBitmapReady(Bitmap resource) {
                        super.onBitmapReady(resource);
                    }
                };

                String url = PrefUtils.getBackgroundUrl(this);

                if (!TextUtils.isEmpty(url)) {
                    // The default_bg_app placeholder shows while loading. The request uses
                    // cornerTransform, so this is meant to run after onCreate has created it.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.default_bg_app)
                            .transform(cornerTransform)
                            .priority(Priority.HIGH);

                    com.bumptech.glide.Glide.with(this)
                            .asBitmap()
                            .apply(options)
                            .load(Uri.parse(url))
                            .into(iconTarget);
                } else {
                    String startColor = PrefUtils.getStartColor(this);
                    int progress = PrefUtils.getGradientOrientation(this);
                    String endColor = PrefUtils.getEndColor(this);

                    // If only one color is stored, the other parses to 0 (transparent). Example:
                    // start "#FF0000" with an empty end gives stops {0xFFFF0000, 0}. Middle color
                    // 0 keeps it a two-stop gradient, and the stored orientation value is mapped
                    // by PermissionUtils.toGradientOrientation.
                    if (!TextUtils.isEmpty(startColor) || !TextUtils.isEmpty(endColor)) {
                        GradientDrawable.Orientation orientation = PermissionUtils.toGradientOrientation(progress);
                        rootLayout.setBackground(createGradientDrawable(parseColorSafely(startColor),
                                0,
                                parseColorSafely(endColor),
                                orientation));
                    }
                }
            } catch (Exception e) {
                // Any failure while building the request or gradient is logged, and the background
                // stays as it was.
                e.printStackTrace();
            }
        }
    }

    public void showAdsById(int stubResiD, boolean updateViews) {
        // If the id is not in the layout, findViewById returns null. That null is stored as
        // adContainer, and hideAds() then does nothing.
        ViewGroup adLayout = findViewById(stubResiD);
        showAds(adLayout, updateViews);
    }

    public void setupToolbarWithColor(int backgroundColor) {
        // Background 0 leaves the bar color as is, tint 0 falls back to iconColor, and no home
        // button is shown.
        setupToolbar(backgroundColor, 0, false);
    }

    public void setupToolbar(int backgroundColor, int tintColor, boolean displayHomeButon) {
        // Requires a Toolbar with id my_toolbar in the current layout; without one the whole
        // method does nothing.
        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

            // 0 (transparent) leaves the action bar color unchanged. Opaque colors are negative ints.
            if (backgroundColor != 0) {
                // Any non-zero value is applied, including opaque colors, whose ARGB ints are
                // negative.
                setActionBarColor(backgroundColor);
            }

            int primaryTextColor = iconColor;

            // A new overflow drawable is loaded on each call, then tinted and installed below.
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);

            // A tintColor of 0, as setupToolbarWithColor() and setupToolbarWithHomeButton() pass,
            // keeps iconColor for the title, the overflow icon and the navigation icon.
            if (tintColor != 0) {
                primaryTextColor = tintColor;
            }

            mToolbar.setTitleTextColor(primaryTextColor);

            if (drawable != null) {
                drawable.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
            }

            mToolbar.setOverflowIcon(drawable);

            if (navigationIcon != null) {
                navigationIcon.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
            }

            if (displayHomeButon) {
                // showHomeAsUp needs the support action bar, which setSupportActionBar above has
                // just provided.
                showHomeAsUp();
            }
        }
    }

    public void setupToolbarWithHomeButton(int backgroundColor, boolean displayHomeButon) {
        setupToolbar(backgroundColor, 0, displayHomeButon);
    }

    public void tintViewIcon(View view, int color, int drawableResource, boolean clearFilter) {
        // A new drawable is loaded on each call. A missing resource returns early and leaves the
        // view untouched.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(this, drawableResource);
        if (drawable == null) return;
        // With clearFilter true the color argument is ignored and the drawable is shown untinted.
        if (clearFilter) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // A Button receives the drawable as its background and an ImageView as its image. Views of
        // any other type are left unchanged.
        if (view instanceof Button) {
            view.setBackground(drawable);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public void setTransparentStatusBar(boolean isTransparent) {
        // Only making the bar transparent is supported; false does nothing.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and FLAG_TRANSLUCENT_STATUS off for
        // setStatusBarColor to take effect.
        if (PermissionHelper.supportsStatusBarColor()) {
            if (isTransparent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    public void addToFragmentList(Fragment fragment) {
        // Null fragments are skipped, and nothing is recorded before initFragments() creates the
        // list.
        if (fragment != null && fragments != null) {
            fragments.add(fragment);
        }
    }

    public void setupGridRecyclerView(RecyclerView recyclerView, int spanCount, Drawable hDivider, Drawable vDivider) {
        // hDivider goes in as a VERTICAL divider and vDivider as a HORIZONTAL one. Decorations
        // already on the view are kept, so calling this twice stacks dividers.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        if (hDivider != null)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, hDivider));
        if (vDivider != null)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL, vDivider));
    }

    public void setupLinearRecyclerView(RecyclerView recyclerView, Drawable drawableDivider) {
        // Only a non-null divider adds a vertical DividerItemDecoration; the layout manager is
        // vertical in every case.
        if (drawableDivider != null)
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, drawableDivider)
            );
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Removes the last tracked entry whatever its type, but returns true only if it was a
     * YPYFragment and showInActivity was called on it. Example: [A, null] removes null, returns
     * false, and leaves [A]. The fragment manager itself is not touched.
     */
    public boolean popFragment() {
        boolean isPop = false;
        if (fragments != null && fragments.size() > 0) {
            int fragmentSize = fragments.size();
            Fragment lastFragment = fragments.remove(fragmentSize - 1);
            if (lastFragment != null && lastFragment instanceof YPYFragment) {
                ((YPYFragment) lastFragment).showInActivity(this);
                isPop = true;
            }
        }
        return isPop;
    }

    public void setupStaggeredRecyclerView(RecyclerView recyclerView, Drawable hDivider, Drawable vDivider) {
        recyclerView.setHasFixedSize(true);
        // The layout is always two vertical spans, whatever the caller's layout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        try {
            int itemDecorationCount = recyclerView.getItemDecorationCount();
            if (itemDecorationCount > 0) {
                // Removing from the highest index down keeps the remaining indices valid, so every
                // old decoration is removed before the new dividers are added.
                for (int i = itemDecorationCount - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hDivider != null)
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, hDivider)
            );
        if (vDivider != null)
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL, vDivider)
            );
    }

    /**
     * Dispatches back handling to {@link YPYFragment} instances.
     *
     * @return {@code true} when a fragment consumed the event.
     */
    public boolean handleBackInFragments() {
        // Same result as isBackHandledByFragment; onKeyDown and onOptionsItemSelected both call
        // it.
        return isBackHandledByFragment();
    }

    /**
     * Displays the navigation icon when supported.
     */
    public void showHomeAsUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The custom indicator is used only when the arrow loaded in onCreate; otherwise the
            // action bar's default up icon stays.
            if (navigationIcon != null) getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
        }
    }

    /**
     * Passes the request to the active delegate, or runs the callback directly
     * when there is no delegate.
     *
     * @param show      flag handed to the delegate.
     * @param sListener callback to run.
     */
    public void showInterstitial(boolean show, final ClickCallback sListener) {
        // show is passed to the delegate unchanged. Without a delegate the callback runs at once
        // and show is ignored, and with neither nothing happens.
        if (adDelegate != null) {
            adDelegate.show(show, sListener);
        } else if (sListener != null) {
            sListener.onAction();
        }
    }

    /**
     * Creates the list that tracks added fragments.
     */
    public void initFragments() {
        // Replaces any existing list, dropping the tracked references. It must run before
        // restoreFragments or addFragmentToContainer record anything.
        fragments = new ArrayList<>();
    }

    /**
     * Displays a loading dialog with the default message.
     */
    public void showLoading() {
        // Uses the R.string.info_loading text through the same path as showLoadingRes.
        showLoadingRes(R.string.info_loading);
    }

    public MaterialDialog.Builder createDialogBuilder(int title, int positiveText, int negativeText) {
        // A resource id of 0 for positive or negative text leaves that button out. Title and
        // colors are always set, and the caller adds content, callbacks and show().
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.title(title);
        builder.titleColor(getResources().getColor(R.color.dialog_color_text));
        builder.contentColor(getResources().getColor(R.color.dialog_color_text));
        builder.positiveColor(getResources().getColor(R.color.dialog_color_accent));
        if (positiveText != 0) builder.positiveText(positiveText);
        if (negativeText != 0) builder.negativeText(negativeText);
        builder.negativeColor(getResources().getColor(R.color.dialog_color_secondary_text));
        builder.autoDismiss(true);

        return builder;
    }

    /**
     * dialog and which are unused; the dialog closes through autoDismiss whether or not a callback
     * is given.
     */
    private static void invokePositiveCallback(ClickCallback sListener, MaterialDialog dialog, DialogAction which) {
        if (sListener != null) {
            sListener.onAction();
        }
    }

    /**
     * Same behavior as the positive variant: runs the callback only when it is non-null.
     */
    private static void invokeNegativeCallback(ClickCallback sListener, MaterialDialog dialog, DialogAction which) {
        if (sListener != null) {
            sListener.onAction();
        }
    }

    /**
     * Builds a confirmation dialog.
     *
     * @param icon            Drawable resource id, or -1 for none.
     * @param title           Title string res.
     * @param title_yes       Positive button string res.
     * @param title_no        Negative button string res.
     * @param dialog_message  Message text.
     * @param yesListener     Callback for positive action.
     * @param noButtonListener Callback for negative action.
     * @return Configured {@link MaterialDialog}.
     */
    public MaterialDialog createConfirmDialog(int icon, int title, int title_yes, int title_no, final String dialog_message, ClickCallback yesListener, ClickCallback noButtonListener) {
        // An icon of -1 means no icon. The dialog is built but not shown, so callers call show().
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title);
        if (icon != -1) builder.iconRes(icon);
        builder.content(dialog_message);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.titleColor(getResources().getColor(R.color.dialog_color_text));
        builder.contentColor(getResources().getColor(R.color.dialog_color_text));
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        builder.negativeColor(getResources().getColor(R.color.dialog_color_secondary_text));
        builder.negativeText(title_no);
        builder.positiveText(title_yes);
        builder.autoDismiss(true);

        // Either listener may be null; the button then only dismisses the dialog.
        builder.onPositive((dialog, which) -> invokePositiveCallback(yesListener, dialog, which));
        builder.onNegative((dialog, which) -> invokeNegativeCallback(noButtonListener, dialog, which));
        return builder.build();
    }

    /**
     * Displays loading dialog with a custom message resource.
     *
     * @param messageRes string resource.
     */
    public void showLoadingRes(int messageRes) {
        // The resource is resolved to text here; the dialog itself is handled by
        // showLoadingMessage.
        showLoadingMessage(getString(messageRes));
    }

    /**
     * Shows a loading dialog with a custom message.
     */
    public void showLoadingMessage(String message) {
        // The single dialog is reused. Repeated calls only change the tv_message text, and show()
        // is called only if it is not already showing.
        if (progressDialog != null) {
            ((TextView) progressDialog.findViewById(R.id.tv_message)).setText(message);
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }

    /**
     * Presents a "close application" confirmation dialog.
     */
    public void showExitConfirm() {
        // Yes runs exitActivity, so onBeforeExit runs before finish. No has a null callback and
        // just closes the dialog.
        createConfirmDialog(R.mipmap.ic_launcher, R.string.title_confirm, R.string.title_yes, R.string.title_no, getString(R.string.info_close_app), this::exitActivity, null).show();
    }

    /**
     * Dismisses the loading dialog when visible.
     */
    public void dismissProgress() {
        // Any exception from dismiss is logged and ignored, because onDestroy calls this during
        // teardown.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast for a resource-based string.
     */
    public void showToastRes(int messageRes) {
        // Resolves the string resource before handing it to showToast.
        showToast(getString(messageRes));
    }

    /**
     * Shows a toast message.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the tag of the first tracked fragment when it is a
     * {@link YPYFragment}.
     *
     * @return The first fragment's tag, or {@code null} if not present.
     */
    public String getFirstFragmentTag() {
        // Only index 0 is checked. If the first entry is not a YPYFragment, the result is null
        // even when later entries are.
        if (fragments != null && fragments.size() > 0) {
            Fragment fg = fragments.get(0);
            if (fg instanceof YPYFragment)
                return fg.getTag();
        }
        return null;
    }

    public GradientDrawable createTopLeftGradient(int startColor, int middleColor, int endColor) {
        // Top-left to bottom-right. A middleColor of 0 gives only two stops.
        return createGradientDrawable(startColor, middleColor, endColor, GradientDrawable.Orientation.TL_BR);
    }

    public GradientDrawable createGradientDrawable(int startColor, int middleColor, int endColor, GradientDrawable.Orientation orientation) {
        // 0 means "no middle stop", so fully transparent black cannot be used as a middle color.
        // Example: (red, 0, blue) gives {red, blue}, while (red, white, blue) gives three stops.
        if (middleColor == 0) {
            return new GradientDrawable(
                    orientation,
                    new int[]{startColor, endColor});
        } else {
            return new GradientDrawable(
                    orientation,
                    new int[]{startColor, middleColor, endColor});
        }
    }

    public int getStatusBarHeight() {
        // Returns the value set in onCreate, or 0 if ScreenUtils did not return two values.
        return statusBarHeight;
    }

    /**
     * Loads a drawable, refreshing the state of vector drawables on API 21.
     */
    public Drawable getCompatDrawable(int drawableResiD) {
        Drawable drawable = null;

        try {
            // Resource id 0 returns null without a lookup. Any exception is logged, and whatever
            // was assigned so far is returned.
            if (drawableResiD != 0) {
                drawable = ResourceDrawables.getDrawable(this, drawableResiD);
                // Only exactly API 21 is handled. The class-name comparison matches the platform
                // VectorDrawable itself, not its subclasses.
                if (drawable != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    if ("android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
                        refreshDrawableState(drawable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    private void refreshDrawableState(Drawable drawable) {
        try {
            int[] state = drawable.getState();
            // Example: state [] becomes [checked] and then [] again, and state [pressed] becomes
            // [] and then [pressed]. Either way the final setState differs from the state before
            // it.
            if (state.length == 0) {
                // force getState() to return a not empty array, so it will trigger a stateful change.
                drawable.setState(CHECKED_STATE_SET);
            } else {
                // To reset the state, set state to be empty and re-set it.
                drawable.setState(EMPTY_STATE_SET);
            }

            // re-set back to the true state.
            drawable.setState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a fragment to the container, hiding the fragment with the given id.
     */
    public void addFragment(String fragmentTag, int containerId, String className, int replacedById, Bundle bundle) {
        // Hides the fragment whose container id is replacedById; no tag-based hiding.
        addFragmentToContainer(fragmentTag, containerId, className, replacedById, null, bundle);
    }

    public void addNamedFragment(String fragmentTag, int containerId, String className, String fragmentName, Bundle bundle) {
        // Passing 0 as the id means only the fragment tagged fragmentName is hidden.
        addFragmentToContainer(fragmentTag, containerId, className, 0, fragmentName, bundle);
    }

    public void addFragmentToContainer(String fragmentTag, int containerId, String className, int replacedById, String replacedByName, Bundle bundle) {
        // A non-empty tag that is already registered makes this return with nothing changed. An
        // empty tag skips the duplicate check.
        if (!TextUtils.isEmpty(fragmentTag)) {
            if (getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // id_fragment and name_fragment are written only into a caller-supplied bundle. With a
        // null bundle the new fragment gets no arguments and no record of what it hid.
        if (bundle != null) {
            if (replacedById != 0) bundle.putInt("id_fragment", replacedById);
            if (!TextUtils.isEmpty(replacedByName)) bundle.putString("name_fragment", replacedByName);
        }

        // Instantiated by class name through the FragmentFactory, which throws if the class cannot
        // be loaded or built.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(bundle);

        // Recorded before commit, so list order follows the order of calls, which popFragment and
        // onSaveInstanceState rely on.
        addToFragmentList(fragment);
        ft.add(containerId,
                fragment,
                fragmentTag);

        if (replacedById != 0) {
            // Both hide lookups can apply in one transaction when both an id and a name are given.
            Fragment fragmentToHide = getSupportFragmentManager().findFragmentById(replacedById);
            if (fragmentToHide != null) {
                ft.hide(fragmentToHide);
            }
        }

        if (!TextUtils.isEmpty(replacedByName)) {
            Fragment fragmentToHide = getSupportFragmentManager().findFragmentByTag(replacedByName);
            if (fragmentToHide != null) {
                ft.hide(fragmentToHide);
            }
        }

        // commit() schedules the transaction, so the duplicate check at the top sees this tag only
        // after it runs. Committing after onSaveInstanceState throws IllegalStateException.
        ft.commit();
    }

    /**
     * Checks whether any added {@link YPYFragment} wants to consume the back
     * press.
     *
     * @return {@code true} when a fragment handled the event.
     */
    public boolean isBackHandledByFragment() {
        // Returns true as soon as any tracked YPYFragment reports isBackHandled(). Entries
        // that are null or not a YPYFragment are skipped.
        if (fragments != null && fragments.size() > 0) {
            // Scans from the oldest entry, so the first fragment in add order that handles back
            // wins.
            for (Fragment fg : fragments) {
                if (fg instanceof YPYFragment) {
                    if (((YPYFragment) fg).isBackHandled()) return true;
                }
            }
        }
        return false;
    }

    private static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes only the back key; with setCancelable(false) back neither closes the loading
        // dialog nor reaches the activity. Other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Wires up a {@link SearchView}, handling query callbacks and icon tints.
     * @param menu           Menu holding the search item.
     * @param searchViewMenu Resource id of the search menu item.
     * @param sListener      Callback for query changes/submissions.
     */
    public void setupSearchView(Menu menu, int searchViewMenu, final SearchCallback sListener) {
        // The menu must contain this item with a SearchView action view; otherwise the lines below
        // dereference null.
        MenuItem searchItem = menu.findItem(searchViewMenu);
        searchView = (SearchView) searchItem.getActionView();

        // search_button, search_close_btn, search_src_text and search_go_btn are ids of
        // SearchView's internal child views.
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        tintViewIcon(searchIcon, iconColor, R.drawable.ic_search_white_24dp, false);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        tintViewIcon(closeButton, iconColor, R.drawable.ic_close_white_24dp, false);

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(iconColor);
        searchEditText.setHintTextColor(iconColor);

        try {
            // The go button appears only once submit is enabled below. It is looked up
            // defensively, and any failure only skips its tint.
            ImageView go_btn = searchView.findViewById(R.id.search_go_btn);
            if (go_btn != null)
                go_btn.setColorFilter(
                        iconColor, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The view is collapsed before the callback so the listener runs with the keyboard
                // hidden. Returning true marks the submit handled, so SearchView does nothing
                // further with it.
                closeSearchView();
                if (sListener != null) {
                    sListener.onQuerySubmit(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (sListener != null) {
                    sListener.onQueryChange(query);
                }
                return true;
            }
        });


        // Tapping the icon expands the view and then reports onSearchOpen.
        searchView.setOnSearchClickListener(
                view -> onSearchOpened(sListener, view));

        searchView.setOnCloseListener(() -> {
            // Returning true overrides SearchView's own close behavior of clearing and collapsing
            // the view.
            return onSearchClosed(sListener);
        });

        searchView.setQueryHint(getString(R.string.title_search));
        searchView.setSubmitButtonEnabled(true);

    }

    private void onSearchOpened(SearchCallback sListener, View searchbutton) {
        searchView.onActionViewExpanded();
        if (sListener != null) {
            sListener.onSearchOpen();
        }
    }

    private static boolean onSearchClosed(SearchCallback sListener) {
        if (sListener != null) {
            sListener.onSearchClose();
        }
        return true;
    }

    public void hideAds() {
        // Uses the container stored by showAds; does nothing if none was stored.
        if (adContainer != null) adContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The second setSoftInputMode call overwrites the first, so the effective mode is
        // ALWAYS_HIDDEN combined with ADJUST_NOTHING.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The dialog is built here so showLoading and dismissProgress have something to act on.
        initProgressDialog();

        iconColor = getResources().getColor(R.color.icon_action_bar_color);
        // Under RTL the "next" arrow is used, so the up arrow points along the reading direction.
        int backIconDrawable = PermissionUtils.isRtl() ? R.drawable.ic_arrow_next_white_24dp
                : R.drawable.ic_arrow_back_white_24dp;
        navigationIcon = androidx.core.content.ContextCompat.getDrawable(this, backIconDrawable);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        // Glide's RoundedCorners radius is in pixels, so 10 px regardless of density.
        cornerTransform = new RoundedCorners(10);

        int[] screenSize = ScreenUtils.getScreenSize(this);
        if (screenSize != null && screenSize.length == 2) {
            statusBarHeight = screenSize[0];
        }
    }

    private void initProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.item_progress_bar);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> onDialogKey(dialog, keyCode, event));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases only the delegate currently stored in
        // adDelegate.
        if (adDelegate != null) adDelegate.destroy();
        dismissProgress();

        // Unregisters the receiver added by registerConnectivityListener and clears the field, so
        // a later registration would be allowed again.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // This path only collapses an expanded search view. Fragment handling, the exit dialog and
        // double-back exit are reached through onKeyDown.
        if (searchView != null && !searchView.isIconified()) {
            closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order: expanded search view, then tracked fragments, then the exit dialog or
        // double-press exit. The back key is always consumed here, so the default back handling
        // does not follow a key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && !searchView.isIconified()) {
                closeSearchView();
            } else if (handleBackInFragments()) {
                //all is handled
            } else if (!doubleBackExit) {
                showExitConfirm();
            } else {
                handleDoubleBackExit();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void handleDoubleBackExit() {
        // Example: a press at t=0 sets the count to 1 and shows the toast. A second press at
        // t=1500 is within 2000 ms and exits. A press at t=3000 instead resets the count, stores
        // the time, shows the toast again and counts 1.
        if (backPressCount >= 1) {
            if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
                onBeforeExit();
                finish();
                return;
            } else {
                backPressCount = 0;
            }
        }

        lastBackPressTime = System.currentTimeMillis();
        showToastRes(R.string.info_press_again_to_exit);
        backPressCount++;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button returns whatever the fragments report. If none handles it, the result
        // is false and super is not called, so the activity does not finish.
        if (item.getItemId() == android.R.id.home) {
            return handleBackInFragments();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Tags are saved in list order under the same key restoreFragments() reads, and a fragment
        // without a tag is saved as a null entry. Nothing is written for an empty list, so a later
        // restore finds no key.
        // A null entry left by restoreFragments() for a missing tag is saved as null again.
        if (fragments != null && fragments.size() > 0) {
            ArrayList<String> fragmentTagList = new ArrayList<>();
            for (Fragment fragment : fragments) {
                fragmentTagList.add(fragment != null ? fragment.getTag() : null);
            }
            outState.putStringArrayList("key_fragment_tags", fragmentTagList);
        }
    }
}
