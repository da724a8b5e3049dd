/*
 * Launches the app the way the home screen does and prints its first screen. It starts
 * HotAnswerServer on a free port and routes the JVM's HTTP through it. It then resolves the
 * launcher activity from the package's launch intent and waits for the first tab's list to fill.
 * Finally it prints the title, the tab row with the selected tab in brackets, each visible answer
 * row, and the loaded row count.
 */
package com.soltazo.zhihuhot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.HotAnswerServer;

/**
 * Starts the app as a phone's launcher would, with Robolectric as its host: the stand-in service
 * behind the JVM's proxy, then the manifest's launcher activity; once the first list has loaded it
 * prints what the screen shows. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, and useProxy then points the http proxy
        // properties at it.
        HttpServer server = Screens.useProxy(HotAnswerServer.start(0, Screens.DATA));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is found by name from the launch intent, so whichever activity the manifest
        // marks as the launcher is the one built and set up.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        final ListView list = Screens.page(activity, R.id.main_view_pager, 0, R.id.everyday_hot_list);
        Screens.waitUntil(() -> Screens.rows(list) > 0);

        System.out.println("== " + activity.getTitle());
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        StringBuilder tabLine = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String title = String.valueOf(tabs.getTabAt(i).getText());
            tabLine.append(tabs.getTabAt(i).isSelected() ? " [" + title + "]" : "  " + title + " ");
        }
        System.out.println(tabLine);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that hold a title view are printed; other children of the list are
            // skipped.
            if (row.findViewById(R.id.textView_title) != null) {
                System.out.println("- " + text(row, R.id.textView_title) + "  " + text(row, R.id.textView_author)
                        + "  赞同 " + text(row, R.id.textView_vote));
                System.out.println("  " + text(row, R.id.textView_summary));
            }
        }
        System.out.println("(" + Screens.rows(list) + " rows loaded)");
        server.stop(0);
    }
}
