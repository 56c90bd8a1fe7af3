/*
 * Applies the theme's accent colour to a SeekBar through ThemeUtils. Every thumb passed to
 * setThumb is tinted before the superclass receives it. init tints the progress and
 * secondary-progress layers only when the progress drawable is a LayerDrawable; other drawable
 * types keep their colours.
 */
package com.selrivia.hisn_almuslim.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.selrivia.hisn_almuslim.utils.ThemeUtils;

/**
 * A Seekbar that is tinted with the accent color
 */
public class TintSeekbar extends SeekBar {


    public TintSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TintSeekbar(Context context) {
        super(context);
        init();
    }

    public TintSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Tinting happens before super.setThumb, so the thumb is already coloured when the
        // superclass takes it.
        ThemeUtils.tintByAccentColor(getContext(), thumb);
        super.setThumb(thumb);
    }

    private void init() {
        // Only layered progress drawables are tinted, by looking up the standard progress layer
        // ids.
        if (getProgressDrawable() instanceof LayerDrawable) {

            LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();

            ThemeUtils.tintByAccentColor(getContext(), layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress));
            ThemeUtils.tintByAccentColor(getContext(), layerDrawable.findDrawableByLayerId(android.R.id.progress));
        }
    }
}
