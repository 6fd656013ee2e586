/*
 * Binds the drag-and-drop detail layout. inflate builds the layout and hands its root to bind,
 * which finds each child by id and passes them all to the private constructor. If a child is
 * missing, bind throws and names the first id it could not find. The public fields are final, so
 * one holder always refers to the view tree it was built from. Several fields carry names that
 * differ from their ids, and some containers are found and then dropped, so the id-to-field
 * mapping lives only in the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.garreza.sub.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.wang.avi.AVLoadingIndicatorView;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

/**
 * Holds typed references to the views of fragment_drag_drop_detail, all looked up once in bind.
 * Every listed view is required, so a missing one makes bind throw rather than leave a field null.
 */
public final class FragmentDragDropBinding implements LayoutBinding {
    /**
     * root and layoutRoot are the same object, since both come from the rootView given to bind.
     */
    private final RelativeLayout root;
    public final ImageView btnClose;
    public final ImageView btnFacebook;
    public final LikeButton btnFavorite;
    public final ImageView btnInstagram;
    public final ImageView btnNext;
    public final ImageView btnPrev;
    public final ImageView btnShare;
    public final ImageView btnTwitter;
    public final ImageView btnWebsite;
    /**
     * Bound from the id equalizer; a search for visualizer in the layout finds nothing.
     */
    public final EqualizerView visualizer;
    public final FloatingActionButton fbPlay;
    /**
     * Bound from img_bg_drag_drop.
     */
    public final ImageView imgBackground;
    public final ImageView imgOverlay;
    /**
     * Bound from img_play_song.
     */
    public final ImageView imgArtwork;
    /**
     * Bound from img_volume_max, and imgVolumeDown below from img_volume_off.
     */
    public final ImageView imgVolumeUp;
    public final ImageView imgVolumeDown;
    public final LinearLayout layoutContent;
    /**
     * Public handle to the same view that the private root field keeps behind getRoot.
     */
    public final RelativeLayout layoutRoot;
    public final MaterialRippleLayout layoutFacebook;
    public final MaterialRippleLayout layoutInstagram;
    public final MaterialRippleLayout layoutTwitter;
    public final MaterialRippleLayout layoutWebsite;
    public final AVLoadingIndicatorView progressLoading;
    /**
     * Bound from seekBar1, and progressLoading above from play_progressBar1.
     */
    public final IndicatorSeekBar seekBarVolume;
    public final TextView tvBitrate;
    /**
     * Bound from tv_drag_singer, and tvSong below from tv_drag_song.
     */
    public final TextView tvArtist;
    public final TextView tvSong;
    /**
     * Bound from tv_percent; renaming the field does not touch the layout, and renaming the id
     * needs the matching lookup in bind changed.
     */
    public final TextView tvStatus;
    /**
     * Bound from tv_sleep_timer.
     */
    public final TextView tvTime;
    /**
     * Bound from tv_title_drag_drop.
     */
    public final TextView tvRadioName;
    /**
     * Bound from toolbar_drag_drop, the androidx.appcompat Toolbar from the imports.
     */
    public final Toolbar toolbar;

    /**
     * Several containers (layoutAction, layoutActionBarPlayer, layoutControl, layoutImg,
     * layoutInfoPlay, layoutShare, layoutVolume) are accepted here but not stored. bind still
     * requires them to exist, so removing one from the layout still makes binding fail.
     */
    private FragmentDragDropBinding(RelativeLayout root,
            ImageView btnClose, ImageView btnFacebook, LikeButton btnFavorite,
            ImageView btnInstagram, ImageView btnNext, ImageView btnPrev,
            ImageView btnShare, ImageView btnTwitter, ImageView btnWebsite,
            EqualizerView equalizer, FloatingActionButton fbPlay,
            ImageView imgBgDragDrop, ImageView imgOverlay, ImageView imgPlaySong,
            ImageView imgVolumeMax, ImageView imgVolumeOff, LinearLayout layoutAction,
            RelativeLayout layoutActionBarPlayer, LinearLayout layoutContent,
            RelativeLayout layoutControl, RelativeLayout layoutRoot,
            MaterialRippleLayout layoutFacebook, RelativeLayout layoutImg,
            LinearLayout layoutInfoPlay, MaterialRippleLayout layoutInstagram,
            MaterialRippleLayout layoutShare, MaterialRippleLayout layoutTwitter,
            RelativeLayout layoutVolume, MaterialRippleLayout layoutWebsite,
            AVLoadingIndicatorView playProgressBar, IndicatorSeekBar seekBar,
            TextView tvBitrate, TextView tvDragSinger, TextView tvDragSong,
            TextView tvPercent, TextView tvSleepTimer, TextView tvTitleDragDrop, Toolbar toolbar) {
        // Many parameters share the type ImageView or TextView, so two swapped arguments in bind
        // still compile and silently bind the wrong views. The order here must match the call
        // exactly.
        this.root = root;
        this.btnClose = btnClose;
        this.btnFacebook = btnFacebook;
        this.btnFavorite = btnFavorite;
        this.btnInstagram = btnInstagram;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.btnShare = btnShare;
        this.btnTwitter = btnTwitter;
        this.btnWebsite = btnWebsite;
        // From here on several parameters are stored under new names, and these assignments are
        // the only link between a layout id and its field.
        this.visualizer = equalizer;
        this.fbPlay = fbPlay;
        this.imgBackground = imgBgDragDrop;
        this.imgOverlay = imgOverlay;
        this.imgArtwork = imgPlaySong;
        this.imgVolumeUp = imgVolumeMax;
        this.imgVolumeDown = imgVolumeOff;
        this.layoutContent = layoutContent;
        this.layoutRoot = layoutRoot;
        this.layoutFacebook = layoutFacebook;
        this.layoutInstagram = layoutInstagram;
        this.layoutTwitter = layoutTwitter;
        this.layoutWebsite = layoutWebsite;
        this.progressLoading = playProgressBar;
        this.seekBarVolume = seekBar;
        this.tvBitrate = tvBitrate;
        this.tvArtist = tvDragSinger;
        this.tvSong = tvDragSong;
        this.tvStatus = tvPercent;
        this.tvTime = tvSleepTimer;
        this.tvRadioName = tvTitleDragDrop;
        this.toolbar = toolbar;
    }

    /**
     * Returns the bound view itself, never the parent given to inflate, even when attachToParent
     * is true.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToParent false and adds the view by hand. With true, LayoutInflater
     * would return the parent instead of the inflated root, and bind would search the wrong view.
     * A non-null parent still lets the inflater build layout parameters for the root. When
     * attachToParent is true, parent must not be null.
     */
    public static FragmentDragDropBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_drag_drop_detail, parent, false);
        if (attachToParent) {
            // The addView call comes before bind, so if bind then throws, the half-used view stays
            // attached to parent.
            parent.addView(root);
        }
        // With attachToParent false the caller gets a detached root and must add getRoot() to a
        // parent itself.
        return bind(root);
    }

    /**
     * Looks up each required child by id in a fixed order. The first lookup that yields null stops
     * the scan, and the method throws NullPointerException naming that id. Views after it are not
     * checked. rootView must be a RelativeLayout.
     */
    public static FragmentDragDropBinding bind(View rootView) {
        // Assigned just before each lookup, so after a break it holds the id that was not found.
        int id;

        // Breaking out of this block skips the return and falls through to the error path below.
        missingId: {
            // Every break follows an assignment to id, which is why the compiler accepts reading
            // id after the block without an initial value. A new lookup must also set id before
            // its break.
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // Worked case: if btn_close is found but btn_facebook is not, id holds
            // R.id.btn_facebook at the break, and the message ends in ":id/btn_facebook".
            id = R.id.btn_facebook;
            ImageView btnFacebook = ViewBindings.findChildViewById(rootView, id);
            if (btnFacebook == null) {
                break missingId;
            }

            id = R.id.btn_favorite;
            LikeButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnFavorite == null) {
                break missingId;
            }

            id = R.id.btn_instagram;
            ImageView btnInstagram = ViewBindings.findChildViewById(rootView, id);
            if (btnInstagram == null) {
                break missingId;
            }

            id = R.id.btn_next;
            ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_prev;
            ImageView btnPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnPrev == null) {
                break missingId;
            }

            id = R.id.btn_share;
            ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.btn_twitter;
            ImageView btnTwitter = ViewBindings.findChildViewById(rootView, id);
            if (btnTwitter == null) {
                break missingId;
            }

            id = R.id.btn_website;
            ImageView btnWebsite = ViewBindings.findChildViewById(rootView, id);
            if (btnWebsite == null) {
                break missingId;
            }

            // The view found here becomes the visualizer field, not a field named equalizer.
            id = R.id.equalizer;
            EqualizerView equalizer = ViewBindings.findChildViewById(rootView, id);
            if (equalizer == null) {
                break missingId;
            }

            id = R.id.fb_play;
            FloatingActionButton fbPlay = ViewBindings.findChildViewById(rootView, id);
            if (fbPlay == null) {
                break missingId;
            }

            id = R.id.img_bg_drag_drop;
            ImageView imgBgDragDrop = ViewBindings.findChildViewById(rootView, id);
            if (imgBgDragDrop == null) {
                break missingId;
            }

            id = R.id.img_overlay;
            ImageView imgOverlay = ViewBindings.findChildViewById(rootView, id);
            if (imgOverlay == null) {
                break missingId;
            }

            id = R.id.img_play_song;
            ImageView imgPlaySong = ViewBindings.findChildViewById(rootView, id);
            if (imgPlaySong == null) {
                break missingId;
            }

            id = R.id.img_volume_max;
            ImageView imgVolumeMax = ViewBindings.findChildViewById(rootView, id);
            if (imgVolumeMax == null) {
                break missingId;
            }

            id = R.id.img_volume_off;
            ImageView imgVolumeOff = ViewBindings.findChildViewById(rootView, id);
            if (imgVolumeOff == null) {
                break missingId;
            }

            // This container is only checked; its lookup still decides whether binding succeeds.
            id = R.id.layout_action;
            LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
            if (layoutAction == null) {
                break missingId;
            }

            id = R.id.layout_action_bar_player;
            RelativeLayout layoutActionBarPlayer = ViewBindings.findChildViewById(rootView, id);
            if (layoutActionBarPlayer == null) {
                break missingId;
            }

            id = R.id.layout_content;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_control;
            RelativeLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutControl == null) {
                break missingId;
            }

            // This cast sits between lookups. A rootView that is not a RelativeLayout throws
            // ClassCastException here, before any missing view after this point can be reported.
            RelativeLayout layoutRoot = (RelativeLayout) rootView;

            // Lookups from here on run only for a RelativeLayout root, since the cast above has
            // already passed.
            id = R.id.layout_facebook;
            MaterialRippleLayout layoutFacebook = ViewBindings.findChildViewById(rootView, id);
            if (layoutFacebook == null) {
                break missingId;
            }

            id = R.id.layout_img;
            RelativeLayout layoutImg = ViewBindings.findChildViewById(rootView, id);
            if (layoutImg == null) {
                break missingId;
            }

            id = R.id.layout_info_play;
            LinearLayout layoutInfoPlay = ViewBindings.findChildViewById(rootView, id);
            if (layoutInfoPlay == null) {
                break missingId;
            }

            id = R.id.layout_instagram;
            MaterialRippleLayout layoutInstagram = ViewBindings.findChildViewById(rootView, id);
            if (layoutInstagram == null) {
                break missingId;
            }

            id = R.id.layout_share;
            MaterialRippleLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
            if (layoutShare == null) {
                break missingId;
            }

            id = R.id.layout_twitter;
            MaterialRippleLayout layoutTwitter = ViewBindings.findChildViewById(rootView, id);
            if (layoutTwitter == null) {
                break missingId;
            }

            id = R.id.layout_volume;
            RelativeLayout layoutVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutVolume == null) {
                break missingId;
            }

            id = R.id.layout_website;
            MaterialRippleLayout layoutWebsite = ViewBindings.findChildViewById(rootView, id);
            if (layoutWebsite == null) {
                break missingId;
            }

            // These ids end in "1" and do not match the field names playProgressBar and seekBar.
            // Renaming them in the layout requires changing these lines.
            id = R.id.play_progressBar1;
            AVLoadingIndicatorView playProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (playProgressBar == null) {
                break missingId;
            }

            id = R.id.seekBar1;
            IndicatorSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // The TextView lookups below feed tvBitrate, tvArtist, tvSong, tvStatus, tvTime and
            // tvRadioName, in that order.
            id = R.id.tv_bitrate;
            TextView tvBitrate = ViewBindings.findChildViewById(rootView, id);
            if (tvBitrate == null) {
                break missingId;
            }

            id = R.id.tv_drag_singer;
            TextView tvDragSinger = ViewBindings.findChildViewById(rootView, id);
            if (tvDragSinger == null) {
                break missingId;
            }

            id = R.id.tv_drag_song;
            TextView tvDragSong = ViewBindings.findChildViewById(rootView, id);
            if (tvDragSong == null) {
                break missingId;
            }

            id = R.id.tv_percent;
            TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvPercent == null) {
                break missingId;
            }

            id = R.id.tv_sleep_timer;
            TextView tvSleepTimer = ViewBindings.findChildViewById(rootView, id);
            if (tvSleepTimer == null) {
                break missingId;
            }

            id = R.id.tv_title_drag_drop;
            TextView tvTitleDragDrop = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleDragDrop == null) {
                break missingId;
            }

            // Last required view; it is checked after the tv_ ids, so the order is not strictly
            // alphabetical.
            id = R.id.toolbar_drag_drop;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when every lookup found a view. The cast repeats the earlier one on the
            // same object, which has already passed, and its result goes into both root and
            // layoutRoot.
            return new FragmentDragDropBinding((RelativeLayout) rootView, btnClose, btnFacebook,
                    btnFavorite, btnInstagram, btnNext, btnPrev, btnShare, btnTwitter, btnWebsite,
                    equalizer, fbPlay, imgBgDragDrop, imgOverlay, imgPlaySong, imgVolumeMax,
                    imgVolumeOff, layoutAction, layoutActionBarPlayer, layoutContent,
                    layoutControl, layoutRoot, layoutFacebook, layoutImg, layoutInfoPlay,
                    layoutInstagram, layoutShare, layoutTwitter, layoutVolume, layoutWebsite,
                    playProgressBar, seekBar, tvBitrate, tvDragSinger, tvDragSong, tvPercent,
                    tvSleepTimer, tvTitleDragDrop, toolbar);
        }
        // Yields the full resource name in package:type/entry form. An id unknown to the resources
        // makes this call throw Resources.NotFoundException instead of the message below.
        String missingId = rootView.getResources().getResourceName(id);
        // The label missingId and the local string share a name without clashing, since Java keeps
        // labels in a separate namespace.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
