// Stand-in for the IndicatorSeekBar library (not served): a plain SeekBar with the library's listener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(final OnSeekBarChangeListener listener) {
        // Callers only act on progress changes, so only those are forwarded.
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat gets the whole-number progress here, unlike the library, which
                // reports a float progress.
                listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress);

        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);
    }
}
