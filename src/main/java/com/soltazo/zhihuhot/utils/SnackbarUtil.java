package com.soltazo.zhihuhot.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shows a short message at the bottom of the screen that holds the given view.
 */
public class SnackbarUtil {

    /**
     * duration is one of Snackbar's LENGTH_ values.
     */
    public static void show(View view, String message, int duration) {
        Snackbar.make(view, message, duration).show();
    }
}
