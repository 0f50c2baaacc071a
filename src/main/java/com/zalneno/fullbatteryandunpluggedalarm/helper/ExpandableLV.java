package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableLV extends ListView {

    public ExpandableLV(Context context) {
        super(context);
    }

    public ExpandableLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandableLV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measures with the largest possible height so every row is laid out and the list never scrolls itself
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, because its top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
        // Fixes the layout height to the full content height so an enclosing scroll view can
        // scroll it; this assumes layout params are already set.
        getLayoutParams().height = getMeasuredHeight();
    }
}
