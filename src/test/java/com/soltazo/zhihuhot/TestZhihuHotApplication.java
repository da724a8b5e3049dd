package com.soltazo.zhihuhot;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric takes this in place of ZhihuHotApplication: the host has no native library folder
 * for SoLoader, so it runs in test mode before the app's own start.
 */
public class TestZhihuHotApplication extends ZhihuHotApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
