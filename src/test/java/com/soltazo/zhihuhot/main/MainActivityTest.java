/*
 * Drives MainActivity and PastHotAnswer against a local HotAnswerServer fed from Screens.DATA and
 * checks what their screens show. The server is started before each test and stopped after it.
 * stopService also resets AsyncTask's default executor, since some tests swap it out to hold or
 * drop background loads. The tests cover home tab paging, ranking order, keeping sections across
 * navigation, opening a past day, rotation, system rebuilds, loads finishing after the screens are
 * gone, and failed responses.
 */
package com.soltazo.zhihuhot.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.everyday_hot.view.EverydayHotView;
import com.soltazo.zhihuhot.main.view.MainActivity;
import com.soltazo.zhihuhot.past_hot.view.PastHotAnswer;
import com.soltazo.zhihuhot.ranking.bean.HistoryQuestionBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webservice.HotAnswerServer;

import static com.soltazo.zhihuhot.Screens.DATA;
import static com.soltazo.zhihuhot.Screens.adapter;
import static com.soltazo.zhihuhot.Screens.failingServer;
import static com.soltazo.zhihuhot.Screens.page;
import static com.soltazo.zhihuhot.Screens.pullToRefresh;
import static com.soltazo.zhihuhot.Screens.rows;
import static com.soltazo.zhihuhot.Screens.scrollToEnd;
import static com.soltazo.zhihuhot.Screens.shows;
import static com.soltazo.zhihuhot.Screens.tap;
import static com.soltazo.zhihuhot.Screens.useProxy;
import static com.soltazo.zhihuhot.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void startService() throws Exception {
        server = useProxy(HotAnswerServer.start(0, DATA));
    }

    @After
    public void stopService() {
        // Restoring SERIAL_EXECUTOR here means a test that fails while the executor is swapped
        // does not leave later tests with loads that never run.
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        server.stop(0);
    }

    private static String[] tabTitles(TabLayout tabs) {
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(tabs.getTabAt(i).getText());
        }
        return titles;
    }

    private static String answerTitle(ListView list, int position) {
        return ((EverydayHotBean) adapter(list).getItem(position)).getTitle();
    }

    /**
     * First 30 rows and the next page once scrolled to the end; after a refresh the same next page
     * again; and a tap on the loading row at the end, while its page is on the way, opens nothing.
     */
    private static void loadsRefreshesAndPages(final ListView list, final int rowsAfterPaging) throws Exception {
        // Worked numbers: the first page gives 30 rows, and one more page of 30 brings the count
        // to rowsAfterPaging, which is 60 in every caller.
        waitUntil(() -> rows(list) == 30);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == rowsAfterPaging);
        // The first row of the second page is kept as JSON, so after the refresh it is compared by
        // content rather than by object identity.
        final String nextPage = JSON.toJSONString(adapter(list).getItem(30));
        final Object before = adapter(list).getItem(0);
        pullToRefresh(list);
        // A different object at position 0 shows the refresh replaced the list's data instead of
        // keeping the old rows.
        waitUntil(() -> rows(list) == 30 && adapter(list).getItem(0) != before);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == rowsAfterPaging);
        assertEquals(nextPage, JSON.toJSONString(adapter(list).getItem(30)));

        // An executor that drops every task means the next page never arrives, so the tap lands on
        // the end row while its load is still pending; the tap must throw nothing.
        AsyncTask.setDefaultExecutor(load -> { });
        scrollToEnd(list);
        tap(list, list.getCount() - 1);
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private static long number(String text) {
        return Long.parseLong(text);
    }

    @Test
    public void opensOnHomeWithTodaysAndAllHotAnswersThatRefreshAndPage() throws Exception {
        // setup() takes the activity through create, start and resume, so the home section is
        // added and its loads begin.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", activity.getTitle());
        assertEquals(Arrays.asList("每日最热", "历史最热", "往日最热"),
                Arrays.asList(tabTitles((TabLayout) activity.findViewById(R.id.main_tab_layout))));

        ListView today = page(activity, R.id.main_view_pager, 0, R.id.everyday_hot_list);
        loadsRefreshesAndPages(today, 60);
        // The first title is fixed by the data file, so after the refresh the list must again
        // start with the server's first row.
        assertEquals("冬天早上为什么难起床？（12-17-1）", answerTitle(today, 0));
        // The list is scrolled back to the top first, because shows only searches row views that
        // are currently laid out.
        today.setSelection(0);
        waitUntil(() -> shows(today, "冬天早上为什么难起床？（12-17-1）"));

        ListView history = page(activity, R.id.main_view_pager, 1, R.id.everyday_hot_list);
        loadsRefreshesAndPages(history, 60);
        assertEquals("0", ((EverydayHotBean) adapter(history).getItem(0)).getHotIndex());
    }

    @Test
    public void rankingListsAnswersByVotesAndQuestionsByFollowers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_ranking);
        // The section arrives through a committed transaction, so its views exist only after the
        // looper has run.
        waitUntil(() -> activity.findViewById(R.id.ranking_tab_layout) != null);
        assertEquals("排行", activity.getTitle());
        assertEquals(Arrays.asList("点赞最多", "关注最多"),
                Arrays.asList(tabTitles((TabLayout) activity.findViewById(R.id.ranking_tab_layout))));

        ListView votes = page(activity, R.id.ranking_view_pager, 0, R.id.everyday_hot_list);
        loadsRefreshesAndPages(votes, 60);
        // Each adjacent pair must be in non-increasing vote order across both pages; for example,
        // 900, 900, 850 passes.
        for (int i = 1; i < 60; i++) {
            assertTrue(number(((EverydayHotBean) adapter(votes).getItem(i - 1)).getVote())
                    >= number(((EverydayHotBean) adapter(votes).getItem(i)).getVote()));
        }

        ListView questions = page(activity, R.id.ranking_view_pager, 1, R.id.history_question_list);
        loadsRefreshesAndPages(questions, 60);
        // Follower counts are strings in the bean, so they are parsed before being compared.
        for (int i = 1; i < 60; i++) {
            assertTrue(number(((HistoryQuestionBean) adapter(questions).getItem(i - 1)).getFollow())
                    >= number(((HistoryQuestionBean) adapter(questions).getItem(i)).getFollow()));
        }
        questions.setSelection(0);
        // The row text is the label followed by the raw follow string, so the first row must show
        // exactly that.
        waitUntil(() -> shows(questions, "关注人数：" + ((HistoryQuestionBean) adapter(questions).getItem(0)).getFollow()));
    }

    @Test
    public void sectionsKeepTheirTabsAndListsWhenTheUserComesBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView today = page(activity, R.id.main_view_pager, 0, R.id.everyday_hot_list);
        waitUntil(() -> rows(today) == 30);
        // The adapter object is kept so the test can later prove the list was not reloaded when
        // home comes back.
        Object shown = adapter(today);

        BottomNavigationView navigation = activity.findViewById(R.id.main_navigation);
        navigation.setSelectedItemId(R.id.navigation_star);
        waitUntil(() -> activity.findViewById(R.id.star_list) != null);
        assertEquals("收藏", activity.getTitle());
        navigation.setSelectedItemId(R.id.navigation_setting);
        waitUntil(() -> activity.findViewById(R.id.is_open_zhihu) != null);
        navigation.setSelectedItemId(R.id.navigation_main);
        // isShown stays false while the home section is hidden, so this waits until the show
        // transaction has run.
        waitUntil(() -> activity.findViewById(R.id.main_tab_layout).isShown());

        assertEquals("首页", activity.getTitle());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabCount());
        // The same ListView with the same adapter shows home was shown again rather than rebuilt,
        // and its 30 rows stayed without a reload.
        assertSame(today, page(activity, R.id.main_view_pager, 0, R.id.everyday_hot_list));
        assertSame(shown, adapter(today));
        assertEquals(30, rows(today));
    }

    @Test
    public void aPastDayOpensThatDaysAnswers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third home tab lists past days, and the data file gives it three.
        ListView days = page(activity, R.id.main_view_pager, 2, R.id.history_date_list);
        waitUntil(() -> rows(days) == 3);
        waitUntil(() -> shows(days, "更新于 2026-12-16 08:00"));

        // Clicking the row at position 1 must start PastHotAnswer with that row's date as the
        // "date" extra.
        days.performItemClick(days.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PastHotAnswer.class.getName(), intent.getComponent().getClassName());
        assertEquals("2026-12-16", intent.getStringExtra("date"));

        // The captured intent is started by hand, because Robolectric records started activities
        // instead of launching them.
        PastHotAnswer pastDay = Robolectric.buildActivity(PastHotAnswer.class, intent).setup().get();
        assertEquals("2026-12-16", pastDay.getTitle());
        ListView answers = pastDay.findViewById(R.id.everyday_hot_list);
        waitUntil(() -> rows(answers) == 30);
        assertEquals("独自旅行要注意什么？（12-16-1）", answerTitle(answers, 0));
    }

    @Test
    public void turningThePhoneKeepsTheLoadedAnswers() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView today = page(main.get(), R.id.main_view_pager, 0, R.id.everyday_hot_list);
        waitUntil(() -> rows(today) == 30);
        ActivityController<PastHotAnswer> pastDay = Robolectric.buildActivity(PastHotAnswer.class,
                new Intent().putExtra("date", "2026-12-16")).setup();
        ListView answers = pastDay.get().findViewById(R.id.everyday_hot_list);
        waitUntil(() -> rows(answers) == 30);

        // Adding the land qualifier and then calling configurationChange rotates both activities.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        pastDay.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, pastDay.get().getResources().getConfiguration().orientation);
        // assertSame requires each activity to keep its list view across the rotation.
        assertSame(today, page(main.get(), R.id.main_view_pager, 0, R.id.everyday_hot_list));
        assertSame(answers, pastDay.get().findViewById(R.id.everyday_hot_list));
        waitUntil(() -> shows(today, "冬天早上为什么难起床？（12-17-1）")
                && shows(answers, "独自旅行要注意什么？（12-16-1）"));
    }

    @Test
    public void screensThatTheSystemRebuildsComeBackAsTheyWere() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_ranking);
        waitUntil(() -> main.get().findViewById(R.id.ranking_tab_layout) != null);
        ActivityController<PastHotAnswer> pastDay = Robolectric.buildActivity(PastHotAnswer.class,
                new Intent().putExtra("date", "2026-12-16")).setup();

        // recreate saves state, destroys each activity and builds it again, which is the path the
        // restore checks in both activities' onCreate handle.
        main.recreate();
        pastDay.recreate();
        // The title is taken from the restored visible section, which is ranking here, not home.
        assertEquals("排行", main.get().getTitle());
        // Two children in the container means home and ranking were restored once each and no
        // duplicate was added.
        assertEquals(2, ((ViewGroup) main.get().findViewById(R.id.main_container)).getChildCount());
        // Exactly one EverydayHotView shows PastHotAnswer did not add a second one when it was
        // rebuilt.
        assertEquals(1, pastDay.get().getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof EverydayHotView).count());
        ListView votes = page(main.get(), R.id.ranking_view_pager, 0, R.id.everyday_hot_list);
        ListView answers = pastDay.get().findViewById(R.id.everyday_hot_list);
        waitUntil(() -> rows(votes) == 30 && rows(answers) == 30);
        assertEquals("独自旅行要注意什么？（12-16-1）", answerTitle(answers, 0));
        ((BottomNavigationView) main.get().findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_main);
        waitUntil(() -> shows(main.get(), "冬天早上为什么难起床？（12-17-1）"));
    }

    @Test
    public void answersThatArriveAfterTheUserLeftAreDropped() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Tasks are collected instead of run, which holds every background load until both screens
        // are destroyed.
        AsyncTask.setDefaultExecutor(loads::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_ranking);
        waitUntil(() -> main.get().findViewById(R.id.ranking_tab_layout) != null);
        ActivityController<PastHotAnswer> pastDay = Robolectric.buildActivity(PastHotAnswer.class,
                new Intent().putExtra("date", "2026-12-16")).setup();
        main.pause().stop().destroy();
        pastDay.pause().stop().destroy();

        // The test expects the two activities' lists to have queued six loads by the time they are
        // destroyed.
        assertEquals(6, loads.size());
        for (Runnable load : loads) {
            // Running the loads only after destroy checks that late results are dropped; the test
            // passes when none of them throws.
            load.run();
        }
    }

    @Test
    public void aServerErrorOrABodyThatIsNotJsonShowsTheFailure() throws Exception {
        // Two kinds of failure: an HTTP 500, and a 200 whose body is HTML rather than JSON.
        for (HttpServer failing : new HttpServer[]{failingServer(500, "error"),
                failingServer(200, "<html>busy</html>")}) {
            useProxy(failing);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView today = page(activity, R.id.main_view_pager, 0, R.id.everyday_hot_list);
            // Both comma forms of the failure text are accepted, so the test passes whichever form
            // the screen shows.
            waitUntil(() -> shows(activity, "加载失败,请重试") || shows(activity, "加载失败，请重试"));
            ListView days = page(activity, R.id.main_view_pager, 2, R.id.history_date_list);
            ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_ranking);
            waitUntil(() -> activity.findViewById(R.id.ranking_tab_layout) != null);
            ListView questions = page(activity, R.id.ranking_view_pager, 1, R.id.history_question_list);
            // For the questions list, the refresh spinner stopping marks that its failed load has
            // finished.
            waitUntil(() -> !((SwipeRefreshLayout) questions.getParent()).isRefreshing());

            // A null adapter on each list shows that a failure leaves the list without an adapter
            // rather than filling it.
            assertNull(today.getAdapter());
            assertNull(days.getAdapter());
            assertNull(questions.getAdapter());
            assertFalse(activity.isFinishing());
            // Each failing server is stopped after its own round, while the server from
            // startService is stopped in stopService.
            failing.stop(0);
        }
    }
}
