/*
 * Exercises MyWebView, the activity that a list row starts, against a local HotAnswerServer:
 * loading and back navigation, starring and the favourites list, opening in the external app,
 * sharing, the one-time question, and reading-time records. openTheApp waits until the first list
 * holds 30 answers. open clicks a row, asserts that MyWebView was started and builds that activity
 * from the started intent. webView and menu reach into the built page, and pass advances the
 * looper clock so that pause records a measurable reading time.
 */
package com.soltazo.zhihuhot.web;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.main.view.MainActivity;
import com.soltazo.zhihuhot.utils.DBManager;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import webservice.HotAnswerServer;

import static com.soltazo.zhihuhot.Screens.DATA;
import static com.soltazo.zhihuhot.Screens.adapter;
import static com.soltazo.zhihuhot.Screens.page;
import static com.soltazo.zhihuhot.Screens.rows;
import static com.soltazo.zhihuhot.Screens.shows;
import static com.soltazo.zhihuhot.Screens.useProxy;
import static com.soltazo.zhihuhot.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    private HttpServer server;
    private MainActivity main;
    /**
     * The everyday-hot list on page 0 of the main pager, shared by all tests as the source of rows
     * to open.
     */
    private ListView today;

    @Before
    public void openTheApp() throws Exception {
        server = useProxy(HotAnswerServer.start(0, DATA));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        today = page(main, R.id.main_view_pager, 0, R.id.everyday_hot_list);
        // The 30 rows match the server's default page size when the query has no num parameter.
        waitUntil(() -> rows(today) == 30);
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    private EverydayHotBean answer(int position) {
        return (EverydayHotBean) adapter(today).getItem(position);
    }

    /** Clicks a row of a list and returns the page that it starts. */
    private ActivityController<MyWebView> open(ListView list, int position) {
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so the page is loaded and its
        // menu is built before the caller inspects it.
        return Robolectric.buildActivity(MyWebView.class, intent).setup();
    }

    private static WebView webView(MyWebView page) {
        // Takes the WebView as the first child of the content frame, which holds only when the
        // page sets the WebView itself as its content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The menu that the page's action bar shows. */
    private static Menu menu(MyWebView page) {
        return ((Toolbar) page.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Lets time pass on the page; the wall clock moves on too, as each reading is keyed by its millisecond. */
    private static void pass(long millis) throws InterruptedException {
        // Reading times of 5000 ms and 500 ms below rest on this simulated time, not on the short
        // sleep.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(2);
    }

    @Test
    public void aRowOpensItsAnswerInAWebViewWhoseBackKeyWalksTheHistoryThenCloses() {
        MyWebView page = open(today, 0).get();
        WebView webView = webView(page);
        assertEquals(answer(0).getQuestionLink(), shadowOf(webView).getLastLoadedUrl());
        assertEquals(answer(0).getTitle(), page.getSupportActionBar().getTitle());
        // The up arrow must be enabled in the action bar.
        assertTrue((page.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        String link = "https://www.zhihu.com/question/1/answer/2";
        // Returning true means the client loads the link itself in the same view instead of
        // handing it to another app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView renders nothing and keeps no history of its own: the two pages are
        // put into it as the browser would.
        shadowOf(webView).pushEntryToHistory(answer(0).getQuestionLink());
        shadowOf(webView).pushEntryToHistory(link);

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With two history entries, the first back press must call goBack once and keep the page
        // open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // After one goBack only a single entry is left, so the second press finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void starringSavesOnceAndFavouritesListNewestFirstOpenWithoutStarAndDelete() throws Exception {
        MyWebView first = open(today, 0).get();
        assertTrue(shadowOf(first).clickMenuItem(R.id.menu_star));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Starring the same answer again must not add a second row, only show the duplicate
        // message.
        shadowOf(first).clickMenuItem(R.id.menu_star);
        assertEquals("已经收藏过该答案", ShadowToast.getTextOfLatestToast());
        Thread.sleep(5); // star_time is the wall clock's
        // The second answer's star_time is later, so it should list first.
        shadowOf(open(today, 1).get()).clickMenuItem(R.id.menu_star);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_star);
        waitUntil(() -> main.findViewById(R.id.star_list) != null);
        ListView stars = main.findViewById(R.id.star_list);
        assertEquals(2, rows(stars));
        assertEquals(answer(1).getTitle(), ((EverydayHotBean) adapter(stars).getItem(0)).getTitle());
        // Newest first: answer 1, starred last, sits at row 0, and answer 0 at row 1.
        assertEquals(answer(0).getTitle(), ((EverydayHotBean) adapter(stars).getItem(1)).getTitle());

        MyWebView starred = open(stars, 0).get();
        assertEquals(answer(1).getQuestionLink(), shadowOf(webView(starred)).getLastLoadedUrl());
        // A page opened from the favourites list hides its star item, while a page opened from the
        // main list still shows it.
        assertFalse(menu(starred).findItem(R.id.menu_star).isVisible());
        assertTrue(menu(first).findItem(R.id.menu_star).isVisible());

        stars.getOnItemLongClickListener().onItemLongClick(stars, null, 0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getView(), "删除"));
        // Confirming deletes row 0 (answer 1) and refreshes the list, leaving only answer 0.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, rows(stars));
        assertEquals(answer(0).getTitle(), ((EverydayHotBean) adapter(stars).getItem(0)).getTitle());
    }

    @Test
    public void openInTheAppTakesTheInstalledAppElseItsDownloadLinkAndShareSendsTitleAndLink() throws Exception {
        MyWebView page = open(today, 0).get();
        shadowOf(page).clickMenuItem(R.id.menu_open_zhihu);
        // With no external app installed, the menu item opens the client download link and tells
        // the user with a toast.
        assertEquals("http://api.zhihu.com/client/download/apk", shadowOf(page).getNextStartedActivity().getDataString());
        waitUntil(() -> shows(page, "您还没有安装知乎，带你去安装知乎咯"));

        PackageInfo zhihu = new PackageInfo();
        zhihu.packageName = "com.zhihu.android";
        // After installing, the same item starts an intent for that package with the answer link
        // as its data.
        shadowOf(page.getPackageManager()).installPackage(zhihu);
        shadowOf(page).clickMenuItem(R.id.menu_open_zhihu);
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zhihu.android", app.getPackage());
        assertEquals(answer(0).getQuestionLink(), app.getDataString());

        shadowOf(page).clickMenuItem(R.id.menu_share);
        // Share starts a chooser, so the actual send intent is inside its EXTRA_INTENT extra.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, one space, then the link.
        assertEquals(answer(0).getTitle() + " " + answer(0).getQuestionLink(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFirstPageAsksOnceWhetherAnswersOpenInTheApp() {
        open(today, 0);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        ((MaterialDialog) asked).getActionButton(DialogAction.POSITIVE).performClick();
        ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(main);
        assertEquals("true", zhihuOpenDB.getZhihuOpenStatus());
        assertEquals("false", zhihuOpenDB.getFirstStatus());

        // Resetting the open status keeps the next row opening MyWebView, which open asserts. The
        // first-run flag stays "false", so the same dialog remaining the latest proves no new one
        // was shown.
        zhihuOpenDB.setZhihuOpenStatus("false");
        open(today, 1);
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingAPageRecordsItsReadingTimeSummedPerLink() throws Exception {
        ActivityController<MyWebView> page = open(today, 0);
        pass(3000);
        // Two sessions on one link, 3000 ms and then 2000 ms, must add up to one row of about 5000
        // ms.
        page.pause().resume();
        pass(2000);
        page.pause();

        Bundle question = new Bundle();
        question.putString("url", "https://www.zhihu.com/question/3000");
        question.putString("title", "question");
        question.putString("hot_index", "0");
        question.putString("topics", "null");
        question.putString("isQuestion", "true");
        ActivityController<MyWebView> questionPage = Robolectric.buildActivity(MyWebView.class,
                new Intent(main, MyWebView.class).putExtra("hot_view", question)).setup();
        // Question pages hide the star item.
        assertFalse(menu(questionPage.get()).findItem(R.id.menu_star).isVisible());
        pass(500);
        questionPage.pause();

        Cursor cursor = new DBManager(RuntimeEnvironment.getApplication()).getUserAction();
        // Two rows, not three, because the answer's two sessions were summed into one row keyed by
        // its link.
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(answer(0).getQuestionLink(), cursor.getString(cursor.getColumnIndex("link")));
        long readTime = cursor.getLong(cursor.getColumnIndex("sum_time"));
        // The 500 ms margin absorbs looper work and the few real milliseconds the sleeps add.
        assertTrue(readTime >= 5000 && readTime < 5500);
        assertEquals(answer(0).getHotIndex(), cursor.getString(cursor.getColumnIndex("hot_index")));
        assertEquals(answer(0).getTopics(), cursor.getString(cursor.getColumnIndex("topics")));
        cursor.moveToNext();
        assertEquals("https://www.zhihu.com/question/3000", cursor.getString(cursor.getColumnIndex("link")));
        readTime = cursor.getLong(cursor.getColumnIndex("sum_time"));
        // The question's single 500 ms session gives a sum below 1000.
        assertTrue(readTime >= 500 && readTime < 1000);
        assertEquals("0", cursor.getString(cursor.getColumnIndex("hot_index")));
        assertEquals("null", cursor.getString(cursor.getColumnIndex("topics")));
    }
}
