/*
 * Checks the settings section by driving MainActivity through its bottom navigation against a
 * local HotAnswerServer: cache cleaning, the rating and feedback intents, and the switch that
 * makes list rows open answers in the installed external app instead of MyWebView. Each test gets
 * a fresh activity and server from openTheApp, and stopService stops the server afterwards. goTo
 * switches section and blocks until a view of that section is shown. click performs a row click
 * and returns the intent that the activity started.
 */
package com.soltazo.zhihuhot.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.main.view.MainActivity;
import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;
import com.soltazo.zhihuhot.utils.DBManager;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.soltazo.zhihuhot.web.MyWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import webservice.HotAnswerServer;

import static com.soltazo.zhihuhot.Screens.DATA;
import static com.soltazo.zhihuhot.Screens.adapter;
import static com.soltazo.zhihuhot.Screens.page;
import static com.soltazo.zhihuhot.Screens.rows;
import static com.soltazo.zhihuhot.Screens.shows;
import static com.soltazo.zhihuhot.Screens.useProxy;
import static com.soltazo.zhihuhot.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

    private HttpServer server;
    private MainActivity main;
    private BottomNavigationView navigation;

    @Before
    public void openTheApp() throws Exception {
        server = useProxy(HotAnswerServer.start(0, DATA));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation = main.findViewById(R.id.main_navigation);
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    /**
     * findViewById returns null until the section's layout is in the tree, so the wait checks both
     * that the view exists and that it is shown; callers pass an id that only the target section
     * has.
     */
    private void goTo(int section, final int shownId) throws Exception {
        navigation.setSelectedItemId(section);
        waitUntil(() -> main.findViewById(shownId) != null && main.findViewById(shownId).isShown());
    }

    private Intent click(ListView list, int position) {
        // The view is null and the row id equals the position; getNextStartedActivity returns null
        // if the click started nothing, so a later dereference fails instead of an assertion.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cleanRateAndFeedback() throws Exception {
        goTo(R.id.navigation_setting, R.id.setting_clean_cache);
        main.findViewById(R.id.setting_clean_cache).performClick();
        // Cleaning reports success only through on-screen text, so the test polls for it rather
        // than asserting at once.
        waitUntil(() -> shows(main, "清理完成"));

        main.findViewById(R.id.setting_vote).performClick();
        // Rating points the store at the app's own package id.
        assertEquals("market://details?id=com.soltazo.zhihuhot", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.setting_feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The feedback body has to carry the device model so reports can be told apart.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
    }

    @Test
    public void withTheBoxCheckedEveryListOpensTheAppAndNoPageAsksAfterwards() throws Exception {
        PackageInfo zhihu = new PackageInfo();
        zhihu.packageName = "com.zhihu.android";
        // Registering a package under this name makes the shadow package manager report the
        // external app as installed, so row clicks can target it.
        shadowOf(main.getPackageManager()).installPackage(zhihu);
        final ListView today = page(main, R.id.main_view_pager, 0, R.id.everyday_hot_list);
        // 30 is what the server's page() returns when the query has no num parameter.
        waitUntil(() -> rows(today) == 30);
        EverydayHotBean answer = (EverydayHotBean) adapter(today).getItem(0);
        // The first answer is starred straight through DBManager so the star list has a row
        // without opening a page.
        DBManager.addStarQuestion(answer, new DBManager(main).initDB());

        goTo(R.id.navigation_setting, R.id.is_open_zhihu);
        main.findViewById(R.id.is_open_zhihu).performClick();
        // The setting is stored as the string "true", not a boolean.
        assertEquals("true", new ZhihuOpenDB(main).getZhihuOpenStatus());

        goTo(R.id.navigation_main, R.id.main_tab_layout);
        Intent app = click(today, 0);
        assertEquals("com.zhihu.android", app.getPackage());
        assertEquals(answer.getQuestionLink(), app.getDataString());

        goTo(R.id.navigation_ranking, R.id.ranking_tab_layout);
        // Page 1 of the ranking pager holds the history question list, whose first row is the
        // most-followed question, because the server sorts by follow, highest first.
        final ListView questions = page(main, R.id.ranking_view_pager, 1, R.id.history_question_list);
        waitUntil(() -> rows(questions) == 30);
        app = click(questions, 0);
        assertEquals("com.zhihu.android", app.getPackage());
        assertEquals(((HistoryQuestionBean) adapter(questions).getItem(0)).getQuestionLink(), app.getDataString());

        goTo(R.id.navigation_star, R.id.star_list);
        app = click((ListView) main.findViewById(R.id.star_list), 0);
        assertEquals("com.zhihu.android", app.getPackage());
        assertEquals(answer.getQuestionLink(), app.getDataString());

        goTo(R.id.navigation_setting, R.id.is_open_zhihu);
        // A second click turns the setting off again, so the next row opens MyWebView.
        main.findViewById(R.id.is_open_zhihu).performClick();
        goTo(R.id.navigation_main, R.id.main_tab_layout);
        Intent page = click(today, 0);
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(MyWebView.class, page).setup();
        // Once the setting has been chosen here, the page must not show the first-use question, so
        // no dialog may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
