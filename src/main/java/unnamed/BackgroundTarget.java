/*
 * Glide target that sets each loaded bitmap as a view's background, wrapped in a BitmapDrawable
 * built with the context's resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that puts the loaded bitmap behind a view.
 */
public class BackgroundTarget extends CustomTarget<Bitmap> {

    private final Context context;
    private final View view;

    public BackgroundTarget(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        onBitmapReady(resource);
    }

    /**
     * Nothing happens on clear, so the view keeps the last background it was given.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    /**
     * Subclasses can override this to change or replace the bitmap before it reaches the view.
     */
    protected void onBitmapReady(Bitmap resource) {
        view.setBackground(new BitmapDrawable(context.getResources(), resource));
    }
}
