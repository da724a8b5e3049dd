/*
 * Declares the setup, key-press, options-menu and URL-sharing methods that an implementing screen
 * must supply; it holds no state or code of its own.
 */
package com.soltazo.zhihuhot.web;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public interface IMyWebView {
    public void webViewInit();

    public void viewInit();

    /**
     * These three signatures match Android's Activity key and menu callbacks, so an activity's own
     * overrides can also fulfil this interface.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onCreateOptionsMenu(Menu menu);

    public void openZhihu();

    public boolean onOptionsItemSelected(MenuItem item);

    public void shareURL();

}
