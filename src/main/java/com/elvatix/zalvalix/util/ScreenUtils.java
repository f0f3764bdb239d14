package com.elvatix.zalvalix.util;

import android.content.Context;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    private Context ctx;

    public ScreenUtils(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The screen width in pixels.
     */
    public int getScreenWidth() {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
