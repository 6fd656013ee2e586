// Stand-in for the EqualizerView library (not served): still bars, tall while "animating", low when stopped.
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private static final float[] HEIGHTS = {0.6f, 1f, 0.8f};
    private final Paint paint = new Paint();
    private boolean animating;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setAnimationDuration(int duration) {
        // Nothing moves here, so there is no duration to keep.
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void release() {
        // No animators are held.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) (HEIGHTS.length * 2 - 1);
        for (int i = 0; i < HEIGHTS.length; i++) {
            float top = getHeight() * (1 - (animating ? HEIGHTS[i] : 0.2f));
            canvas.drawRect(i * 2 * barWidth, top, (i * 2 + 1) * barWidth, getHeight(), paint);
        }
    }
}
