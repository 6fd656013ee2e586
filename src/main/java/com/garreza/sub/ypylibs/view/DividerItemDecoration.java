package com.garreza.sub.ypylibs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * RecyclerView divider with the given drawable, in the given orientation (VERTICAL or HORIZONTAL).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
