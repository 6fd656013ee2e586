// Stand-in for the IndicatorSeekBar library (not served): a plain SeekBar with the library's listener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final c listener) {
        // Callers only act on progress changes (b), so only that one is forwarded.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.b(IndicatorSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface c {
        void a(IndicatorSeekBar seekBar, int progress);

        void b(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void c(IndicatorSeekBar seekBar);

        void d(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);
    }
}
