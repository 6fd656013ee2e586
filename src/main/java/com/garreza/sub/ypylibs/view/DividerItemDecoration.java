package com.garreza.sub.ypylibs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * RecyclerView divider with the given drawable; orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
