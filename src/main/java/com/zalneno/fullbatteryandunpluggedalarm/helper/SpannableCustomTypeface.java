package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws the spanned text in the given typeface, e.g. one loaded from assets.
 */
public class SpannableCustomTypeface extends TypefaceSpan {

    private final Typeface typeface;

    public SpannableCustomTypeface(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
