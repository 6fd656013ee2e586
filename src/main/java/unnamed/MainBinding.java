/*
 * Inflates activity_main once and resolves each view by id in the constructor, so screens reach
 * the toolbar, background and player controls through final fields instead of repeated lookups.
 * The player controls sit in a nested holder that is built from the same root, so both levels
 * search one view tree. Instances come only from inflate, so every field is filled before a caller
 * can read it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garreza.sub.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

/**
 * Typed references to the views of activity_main, the single-radio screen; the player part is grouped
 * under layoutPlayer.
 */
public final class MainBinding implements LayoutBinding {
    /**
     * Kept private and exposed through getRoot so callers can attach the whole tree but cannot
     * swap it.
     */
    private final RelativeLayout root;
    public final Toolbar toolbar;
    public final ImageView imgBg;
    public final View viewOverlay;
    public final Player layoutPlayer;

    private MainBinding(RelativeLayout root) {
        this.root = root;
        // findViewById returns null for an id that is absent from the layout, so a missing view
        // leaves its field null without any error here.
        toolbar = root.findViewById(R.id.my_toolbar);
        imgBg = root.findViewById(R.id.img_bg);
        viewOverlay = root.findViewById(R.id.view_overlay);
        // The player holder is built last and searches the same root, so its ids must be unique
        // across the whole layout, including any included sub-layouts.
        layoutPlayer = new Player(root);
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false returns the tree detached for the
        // caller to attach; the cast requires the layout's root element to be a RelativeLayout, or
        // it throws ClassCastException.
        return new MainBinding((RelativeLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * Narrows the interface's return type to RelativeLayout, the type that inflate produced.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Groups the controls of the player part; it holds only view references and no playback state.
     */
    public static final class Player {
        public final View layoutContent;
        public final View layoutInfo;
        public final ImageView imgCover;
        public final TextView tvTitle;
        public final TextView tvTags;
        public final TextView tvBuffering;
        public final TextView tvSleepTimer;
        public final AVLoadingIndicatorView progressLoading;
        public final EqualizerView equalizer;
        public final FloatingActionButton fbPlay;
        public final IndicatorSeekBar seekVolume;
        public final ImageView imgVolumeDown;
        public final ImageView imgVolumeUp;
        public final View layoutFacebook;
        public final View layoutInstagram;
        public final View layoutTwitter;
        public final View layoutWebsite;
        public final ImageView btnFacebook;
        public final ImageView btnInstagram;
        public final ImageView btnTwitter;
        public final ImageView btnWebsite;
        public final ImageView btnShare;

        /**
         * Each lookup searches from the activity root rather than from a player sub-view, so the
         * holder depends only on the ids and not on where they sit in the layout.
         */
        private Player(View root) {
            layoutContent = root.findViewById(R.id.layout_content);
            layoutInfo = root.findViewById(R.id.layout_info);
            imgCover = root.findViewById(R.id.img_cover);
            tvTitle = root.findViewById(R.id.tv_title);
            tvTags = root.findViewById(R.id.tv_tags);
            tvBuffering = root.findViewById(R.id.tv_buffering);
            tvSleepTimer = root.findViewById(R.id.tv_sleep_timer);
            progressLoading = root.findViewById(R.id.progress_loading);
            equalizer = root.findViewById(R.id.equalizer);
            fbPlay = root.findViewById(R.id.fb_play);
            seekVolume = root.findViewById(R.id.seek_volume);
            imgVolumeDown = root.findViewById(R.id.img_volume_down);
            imgVolumeUp = root.findViewById(R.id.img_volume_up);
            layoutFacebook = root.findViewById(R.id.layout_facebook);
            layoutInstagram = root.findViewById(R.id.layout_instagram);
            layoutTwitter = root.findViewById(R.id.layout_twitter);
            layoutWebsite = root.findViewById(R.id.layout_website);
            btnFacebook = root.findViewById(R.id.btn_facebook);
            btnInstagram = root.findViewById(R.id.btn_instagram);
            btnTwitter = root.findViewById(R.id.btn_twitter);
            btnWebsite = root.findViewById(R.id.btn_website);
            btnShare = root.findViewById(R.id.btn_share);
        }
    }
}
