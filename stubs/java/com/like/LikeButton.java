// Stand-in for the LikeButton library (not served): a heart toggle, red when liked, grey when not.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.LikeListener;

public class LikeButton extends ImageView {
    private boolean liked;
    private LikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The heart icons are app resources; without a src a plain drawable still shows the tint.
        if (getDrawable() == null) {
            setImageDrawable(new ColorDrawable(Color.WHITE));
        }
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setColorFilter(liked ? Color.RED : Color.GRAY);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(LikeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setLiked(!isLiked());
        if (listener != null) {
            if (liked) {
                listener.onLiked(this);
            } else {
                listener.onUnliked(this);
            }
        }
        return super.performClick();
    }
}
