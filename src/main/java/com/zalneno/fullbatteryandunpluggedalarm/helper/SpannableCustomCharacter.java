package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises the spanned characters, like a superscript; the home screen uses it on the "°C"/"°F"
 * unit, which it has already made smaller with a RelativeSizeSpan.
 */
public class SpannableCustomCharacter extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() / 2);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() / 2);
    }
}
