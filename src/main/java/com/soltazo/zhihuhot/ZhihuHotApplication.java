package com.soltazo.zhihuhot;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initializes Fresco once per process, before any screen with avatars inflates.
 */
public class ZhihuHotApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
