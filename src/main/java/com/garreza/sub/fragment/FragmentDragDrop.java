/*
 * Drives the full player screen. It mirrors PlayerManager's current radio, stream metadata and
 * playback state into the bound views, and sends play, next and previous actions back through the
 * main activity. loadData must run first, since it stores the activity, AudioManager and player
 * type that the later update methods read. The activity then calls setBufferingState,
 * showBuffering, setPlaybackState, bindRadioInfo and similar methods as playback changes, and many
 * of them catch and print their own exceptions. The artwork rotates only for player types 3 and 6
 * while playing.
 */
package com.garreza.sub.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.garreza.sub.R;
import com.garreza.sub.XMultiRadioMainActivity;
import com.garreza.sub.model.RadioModel;
import com.garreza.sub.model.UIConfigModel;
import com.garreza.sub.ypylibs.fragment.YPYFragment;
import com.garreza.sub.ypylibs.imageloader.GlideImageLoader;
import com.garreza.sub.ypylibs.model.BaseModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.warkiz.widget.IndicatorSeekBar;

import unnamed.FragmentDragDropBinding;
import unnamed.LikeListener;
import unnamed.MetadataParser;
import unnamed.PermissionUtils;
import unnamed.PlayerManager;
import unnamed.PlayerViewListener;

// player screen shown in the drag drop layout
public class FragmentDragDrop extends YPYFragment<FragmentDragDropBinding> implements PlayerViewListener, View.OnClickListener
{
    /**
     * Player layout type, 4 until loadData reads the UI config. Types 2, 3, 5 and 6 get circular
     * artwork, and only 3 and 6 also spin.
     */
    private int playerType = 4;
    private XMultiRadioMainActivity activity;
    private CircleCrop imageTransform;
    private AudioManager audioManager;
    /**
     * Current rotation, or null when the artwork is not spinning; stopSpinning checks this before
     * doing anything.
     */
    private RotateAnimation spinAnimation;

    @Override
    protected FragmentDragDropBinding createBinding(LayoutInflater inflater, ViewGroup container)
    {
        return FragmentDragDropBinding.inflate(inflater, container, false);
    }

    private void startSpinning()
    {
        try
        {
            // only the circle player types rotate the artwork
            if ((playerType == 3 || playerType == 6) && binding.imgArtwork != null)
            {
                // Clearing any running rotation first keeps repeated play events from stacking a
                // second animation on the artwork.
                stopSpinning();

                // Six turns (2160 degrees) around the view centre over 180000 ms, i.e. one turn
                // every 30 s, repeated up to 1000 times.
                spinAnimation = new RotateAnimation(0, 360 * 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
                    private boolean started;

                    @Override
                    public boolean getTransformation(long currentTime, Transformation outTransformation)
                    {
                        // The start time is pinned to the first frame actually drawn, so the turn
                        // begins at 0 degrees when the view renders rather than when the object
                        // was built.
                        if (!started)
                        {
                            started = true;
                            setStartTime(currentTime);
                        }
                        return super.getTransformation(currentTime, outTransformation);
                    }
                };

                spinAnimation.setDuration(180000);
                spinAnimation.setRepeatCount(1000);

                binding.imgArtwork.startAnimation(spinAnimation);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setSkipButtonsFlipped()
    {
        try
        {
            // In right-to-left layouts the next and previous icons are swapped, and the volume bar
            // and its icons are mirrored with a negative X scale.
            binding.btnNext.setImageResource(R.drawable.ic_skip_previous_white_36dp);
            binding.btnPrev.setImageResource(R.drawable.ic_skip_next_white_36dp);
            binding.seekBarVolume.setScaleX(-1f);

            binding.imgVolumeDown.setScaleX(-1f);
            binding.imgVolumeUp.setScaleX(-1f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void stopSpinning()
    {
        try
        {
            // Once spinAnimation is null, repeat calls do nothing.
            if (binding != null && spinAnimation != null)
            {
                binding.imgArtwork.clearAnimation();
                spinAnimation.cancel();
                spinAnimation = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void resetArtwork()
    {
        // image
        if (playerType != 2 && playerType != 3 && playerType != 5 && playerType != 6)
        {
            binding.imgArtwork.setImageResource(R.drawable.ic_big_rect_img_default);
        }
        else
        {
            binding.imgArtwork.setImageResource(R.drawable.ic_big_circle_img_default);
        }
        binding.imgBackground.setImageResource(R.drawable.background_transparent);
        binding.imgOverlay.setVisibility(View.GONE);
    }

    @Override
    public void loadData()
    {
        activity = (XMultiRadioMainActivity) requireActivity();
        binding.fbPlay.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        binding.fbPlay.setRippleColor(activity.getResources().getColor(R.color.ripple_button_color));
        binding.fbPlay.setSize(FloatingActionButton.SIZE_NORMAL);
        binding.imgOverlay.setVisibility(View.GONE);
        imageTransform = new CircleCrop();

        binding.visualizer.setAnimationDuration(2000);
        binding.visualizer.stopBars();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        binding.seekBarVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress)
            {

            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch)
            {
                // Only changes reported as coming from a user touch are written to STREAM_MUSIC.
                // Flags are 0, so no system volume panel is requested.
                if (fromUserTouch)
                {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar)
            {
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch)
            {

            }
        });
        setupToolbar();
        syncVolumeBar();
        // bindRadioInfo runs here before bindClickListeners, so the website listener it installs
        // is replaced by this fragment's onClick, because a view keeps only its last click
        // listener.
        bindRadioInfo(true);
        binding.btnFavorite.setOnLikeListener(new LikeListener() {
            @Override
            public void onLiked(LikeButton likeButton)
            {
                // like event
                RadioModel model = PlayerManager.getInstance().getCurrentRadio();
                activity.updateFavorite(model, 5, true);
            }

            @Override
            public void onUnliked(LikeButton likeButton)
            {
                // unlike event
                RadioModel model = PlayerManager.getInstance().getCurrentRadio();
                activity.updateFavorite(model, 5, false);
            }
        });

        UIConfigModel uiConfig = activity.repository.getUIConfig();
        // playerType must be read before setPlaybackState and loadArtwork below, because both
        // branch on it.
        playerType = uiConfig != null ? uiConfig.getUiPlayer() : 4;
        bindClickListeners();

        if (PermissionUtils.isRtl())
        {
            setSkipButtonsFlipped();
        }
        // While the player is still preparing, only the loading indicator is shown. Otherwise the
        // content, the play state and the artwork from the current metadata are restored.
        if (!PlayerManager.getInstance().isPreparing())
        {
            showIdleState();
            setPlaybackState(PlayerManager.getInstance().isPlaying());
            MetadataParser.Metadata streamMeta = PlayerManager.getInstance().getMetadata();
            loadArtwork(streamMeta != null ? streamMeta.imageUrl : null);
        }
        else
        {
            setBufferingState(true);
        }
    }

    private void bindClickListeners()
    {
        binding.btnClose.setOnClickListener(this);
        binding.fbPlay.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);
        binding.btnFacebook.setOnClickListener(this);
        binding.btnInstagram.setOnClickListener(this);
        binding.btnWebsite.setOnClickListener(this);
        binding.btnTwitter.setOnClickListener(this);
        binding.btnShare.setOnClickListener(this);
    }

    public void setBufferingState(boolean buffering)
    {
        try
        {
            if (activity != null)
            {
                // layoutContent is hidden in both cases, and only showIdleState makes it visible
                // again.
                binding.layoutContent.setVisibility(View.INVISIBLE);
                binding.tvStatus.setVisibility(buffering ? View.INVISIBLE : View.VISIBLE);
                if (buffering)
                {
                    binding.progressLoading.setVisibility(View.VISIBLE);
                    binding.progressLoading.show();
                    if (binding.visualizer.isAnimating())
                    {
                        binding.visualizer.stopBars();
                    }
                }
                else if (binding.progressLoading.getVisibility() == View.VISIBLE)
                {
                    binding.progressLoading.hide();
                    binding.progressLoading.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setupToolbar()
    {
        try
        {
            if (binding != null)
            {
                activity.setUpToolbar(binding.toolbar);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadArtwork(final String imageURL)
    {
        if (binding != null)
        {
            if (!TextUtils.isEmpty(imageURL))
            {
                // Circular player types load through the CircleCrop transform with the circle
                // placeholder; an empty or null URL falls back to resetArtwork.
                if (playerType != 2 && playerType != 3 && playerType != 5 && playerType != 6)
                {
                    GlideImageLoader.displayImage(activity, binding.imgArtwork, imageURL, R.drawable.ic_big_rect_img_default);
                }
                else
                {
                    GlideImageLoader.displayImage(activity, binding.imgArtwork, imageURL, imageTransform, R.drawable.ic_big_circle_img_default);
                }
            }
            else
            {
                resetArtwork();
            }
        }
    }

    public void bindRadioInfo(boolean bindAll)
    {
        try
        {
            if (activity != null)
            {
                final RadioModel model = PlayerManager.getInstance().getCurrentRadio();
                // Nothing is updated when no radio is current.
                if (model != null)
                {
                    final String radioTitle = model.getName();
                    binding.tvRadioName.setText(radioTitle);
                    binding.tvBitrate.setText(String.format(activity.getString(R.string.format_bitrate), model.getBitRate()));

                    MetadataParser.Metadata streamMeta = PlayerManager.getInstance().getMetadata();
                    // Stream metadata wins when present: the title falls back to the radio name
                    // and the artist to its tags. For example, with no metadata the screen shows
                    // the name above the tags.
                    final String title = streamMeta != null && !TextUtils.isEmpty(streamMeta.title) ? streamMeta.title : model.getName();
                    final String subtitle = streamMeta != null && !TextUtils.isEmpty(streamMeta.artist) ? streamMeta.artist : model.getTags();

                    binding.tvSong.setText(title);
                    binding.tvArtist.setText(Html.fromHtml(subtitle));

                    // Opens a dialog showing the radio comment as HTML, and replaces any listener
                    // set earlier on this button.
                    binding.btnWebsite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(Html.fromHtml(model.getComment()));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.cancel();
                                }
                            });
                            builder.create().show();
                        }
                    });

                    // With bindAll, each social row shows only if its URL is non-empty, the
                    // website row always shows, and the like button is synced to the model.
                    if (bindAll)
                    {
                        binding.layoutFacebook.setVisibility(TextUtils.isEmpty(model.getUrlFacebook()) ? View.GONE : View.VISIBLE);
                        binding.layoutTwitter.setVisibility(TextUtils.isEmpty(model.getUrlTwitter()) ? View.GONE : View.VISIBLE);
                        binding.layoutWebsite.setVisibility(View.VISIBLE);
                        binding.layoutInstagram.setVisibility(TextUtils.isEmpty(model.getUrlInstagram()) ? View.GONE : View.VISIBLE);

                        // update like state
                        binding.btnFavorite.setLiked(model.isFavorite());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showEndedInfo()
    {
        try
        {
            if (activity != null)
            {
                final RadioModel model = PlayerManager.getInstance().getCurrentRadio();
                if (model != null)
                {
                    final String radioTitle = model.getName();
                    binding.tvRadioName.setText(radioTitle);
                    binding.tvBitrate.setText(String.format(activity.getString(R.string.format_bitrate), model.getBitRate()));

                    binding.tvSong.setText(R.string.info_radio_ended_title);
                    // The second line tells apart a stream that ended while online from a lost
                    // connection.
                    binding.tvArtist.setText(PermissionUtils.isNetworkAvailable(activity) ? R.string.info_radio_ended_sub : R.string.info_connection_lost);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showBuffering(long percentage)
    {
        try
        {
            if (activity != null)
            {
                binding.tvStatus.setVisibility(View.VISIBLE);
                binding.layoutContent.setVisibility(View.INVISIBLE);

                // stop artwork rotation
                stopSpinning();

                // A percentage of 0 or less keeps the previous status text. For example, 45 is
                // shown as the buffering format filled with "45%".
                if (percentage > 0)
                {
                    final String buffering = String.format(activity.getString(R.string.format_buffering), percentage + "%");
                    binding.tvStatus.setText(buffering);
                }
                if (binding.visualizer.isAnimating())
                {
                    binding.visualizer.stopBars();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateTimeLabel(long currentTime)
    {
        try
        {
            // Zero or negative times hide the label and reset its text to 00:00.
            binding.tvTime.setVisibility(currentTime > 0 ? View.VISIBLE : View.INVISIBLE);
            binding.tvTime.setText(currentTime > 0 ? activity.formatTime(currentTime) : "00:00");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setPlaybackState(boolean isPlaying)
    {
        if (activity != null)
        {
            // showIdleState runs first, so the controls are visible whichever state follows.
            showIdleState();
            binding.fbPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);

            if (isPlaying)
            {
                // start visualizer
                binding.visualizer.animateBars();

                // start artwork rotation
                startSpinning();
            }
            else
            {
                // stop visualizer
                binding.visualizer.stopBars();

                // stop artwork rotation
                stopSpinning();
            }
        }
    }

    public void syncVolumeBar()
    {
        try
        {
            final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
            {
                final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The max is set before the progress, so the current volume lies within the bar's
                // range.
                binding.seekBarVolume.setMax(maxVolume);
                binding.seekBarVolume.setProgress(currentVolume);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Rotation and the visualizer are stopped and released before the superclass call.
        stopSpinning();
        if (binding != null)
        {
            binding.visualizer.stopBars();
            binding.visualizer.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        final RadioModel model = PlayerManager.getInstance().getCurrentRadio();
        final String name = model != null ? model.getName() : null;

        // Play, next and previous are refused with a toast when the activity needs the network and
        // none is available. Each social button opens its link only when the current radio has a
        // non-empty one.
        switch (v.getId())
        {
            case R.id.btn_close:
                activity.closePlayer();
                break;
            case R.id.fb_play:
                // show info
                if (activity.needsNetwork && !PermissionUtils.isNetworkAvailable(activity))
                {
                    activity.showToastRes(R.string.info_connect_to_play);
                    return;
                }

                // toggle playback
                activity.sendAction(".action.ACTION_TOGGLE_PLAYBACK");
                break;
            case R.id.btn_facebook:
                final String linkFacebook = model != null ? model.getUrlFacebook() : null;
                if (!TextUtils.isEmpty(linkFacebook)) activity.openUrl(name, linkFacebook);
                break;
            case R.id.btn_instagram:
                final String linkInstagram = model != null ? model.getUrlInstagram() : null;
                if (!TextUtils.isEmpty(linkInstagram)) activity.openUrl(name, linkInstagram);
                break;
            case R.id.btn_twitter:
                final String linkTwitter = model != null ? model.getUrlTwitter() : null;
                if (!TextUtils.isEmpty(linkTwitter)) activity.openUrl(name, linkTwitter);
                break;
            case R.id.btn_website:
                final String linkWebsite = model != null ? model.getUrlWebsite() : null;
                if (!TextUtils.isEmpty(linkWebsite)) activity.openUrl(name, linkWebsite);
                break;
            case R.id.btn_next:
                // show info
                if (activity.needsNetwork && !PermissionUtils.isNetworkAvailable(activity))
                {
                    activity.showToastRes(R.string.info_connect_to_play);
                    return;
                }

                // play next
                activity.sendAction(".action.ACTION_NEXT");
                break;
            case R.id.btn_prev:
                // show info
                if (activity.needsNetwork && !PermissionUtils.isNetworkAvailable(activity))
                {
                    activity.showToastRes(R.string.info_connect_to_play);
                    return;
                }

                // play previous
                activity.sendAction(".action.ACTION_PREVIOUS");
                break;
            case R.id.btn_share:
                activity.shareRadio(model);
                break;
        }
    }

    public void volumeDown()
    {
        try
        {
            // Relies on the audioManager field set in loadData. The value is clamped at 0, e.g. 0
            // → -1 → 0, then shown on the bar and applied.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentVolume--;
            if (currentVolume < 0)
            {
                currentVolume = 0;
            }
            binding.seekBarVolume.setProgress(currentVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void volumeUp()
    {
        try
        {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume++;
            // Clamped to the stream maximum, e.g. with max 15, 15 → 16 → 15.
            if (currentVolume >= maxVolume)
            {
                currentVolume = maxVolume;
            }
            binding.seekBarVolume.setProgress(currentVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateFavoriteState(long modelId, boolean isFav)
    {
        try
        {
            if (activity != null)
            {
                BaseModel model = PlayerManager.getInstance().getCurrentRadio();
                // Only the radio now playing is changed, and the flag is written into that model
                // as well as onto the button.
                if (model != null && model.getId() == modelId)
                {
                    model.setFavorite(isFav);
                    binding.btnFavorite.setLiked(isFav);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showIdleState()
    {
        if (activity != null)
        {
            // Reverses setBufferingState and showBuffering: the content comes back and the status
            // text is hidden.
            binding.layoutContent.setVisibility(View.VISIBLE);
            binding.tvStatus.setVisibility(View.INVISIBLE);
        }
    }
}
