package com.draderio.wikiquiz.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Fixed sizes for small screens.
 */
public final class LayoutSizes {
    private static final float ANSWER_HEIGHT_DIP = 48;

    /**
     * @return the height of one answer box in pixels
     */
    public static int getAnswerHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ANSWER_HEIGHT_DIP,
                context.getResources().getDisplayMetrics());
    }
}
