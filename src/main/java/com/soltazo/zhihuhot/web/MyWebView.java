/*
 * Opens a page inside the app and wires the page's menu actions to it. onCreate reads the
 * "hot_view" bundle, opens the database through DBManager, loads the URL into a WebView and may
 * ask once about opening pages in the Zhihu app. The menu then stars the model, hands the URL to
 * the Zhihu app, or shares it. onResume and onPause bracket each visit, so every pause records one
 * read with the time spent since the last resume. onDestroy closes the database that starring
 * writes through.
 */
package com.soltazo.zhihuhot.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;
import com.soltazo.zhihuhot.utils.DBManager;
import com.soltazo.zhihuhot.utils.SnackbarUtil;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;
import com.umeng.analytics.MobclickAgent;

/**
 * 在应用内打开回答或问题的网页
 * intent 中 "hot_view" 的 Bundle：url、title，以及按调用者不同的 model、isQuestion、hot_index、topics
 */
public class MyWebView extends AppCompatActivity implements IMyWebView {

    private WebView webView;
    private Bundle bundle;
    private String url;
    private EverydayHotBean model;
    private DBManager dbManager;
    /**
     * Comes from dbManager.initDB and stays open until onDestroy; the star menu item writes
     * through it.
     */
    private SQLiteDatabase database;
    /**
     * Reset on every onResume and subtracted in onPause, so the time is measured for each
     * resume-pause pair.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getBundleExtra("hot_view");
        url = bundle.getString("url");
        // getSerializable gives null when the caller passes no model; onPause falls back to the
        // model only for keys the bundle lacks.
        model = (EverydayHotBean) bundle.getSerializable("model");
        dbManager = new DBManager(this);
        // 收藏时交给 DBManager.addStarQuestion 的数据库
        database = dbManager.initDB();
        dbManager.createUserActionTable();

        webViewInit();
        viewInit();
        askOpenZhihu();
    }

    @Override
    public void webViewInit() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面里的链接也在这里打开，不交给浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the load was handled here, so the link is not
                // handed to another app.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void viewInit() {
        setTitle(bundle.getString("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 第一次打开网页时问一次以后是否在知乎中打开，和设置里的选项写同样的值
     */
    private void askOpenZhihu() {
        final ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(this);
        // The dialog's callback only runs on a button press, so dismissing the dialog without
        // choosing leaves the first-open flag unchanged and the question comes back next time.
        if (zhihuOpenDB.getFirstStatus().equals("false")) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title("打开方式")
                .content("以后是否在知乎中打开回答？可以在设置中更改")
                .positiveText("是")
                .negativeText("否")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // POSITIVE stores "true" and NEGATIVE stores "false"; both answers then
                        // clear the first-open flag.
                        zhihuOpenDB.setZhihuOpenStatus(which == DialogAction.POSITIVE ? "true" : "false");
                        zhihuOpenDB.setFirstOpenWeb("false");
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // elapsedRealtime keeps counting through device sleep and ignores wall-clock changes, so
        // edits to the clock do not skew the duration.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 离开页面时记一次阅读：链接、热度、话题和停留的毫秒数
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A bundle key wins over the model's value, so the model is read only when the key is
        // absent.
        String hotIndex = bundle.containsKey("hot_index") ? bundle.getString("hot_index") : model.getHotIndex();
        String topics = bundle.containsKey("topics") ? bundle.getString("topics") : model.getTopics();
        // For example, a resume at 10,000 ms and a pause at 25,000 ms records 15,000 ms.
        dbManager.addUserAction(url, hotIndex, topics, SystemClock.elapsedRealtime() - startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; only when there is no earlier page does the
        // activity handle the key and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        // 问题和收藏里打开的回答不再提供收藏
        if ("true".equals(bundle.getString("isQuestion"))) {
            menu.findItem(R.id.menu_star).setVisible(false);
        }
        return true;
    }

    @Override
    public void openZhihu() {
        MobclickAgent.onEvent(this, "open_zhihu");
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that sends the user to the download page instead.
            getPackageManager().getPackageInfo("com.zhihu.android", PackageManager.GET_ACTIVITIES);
            Intent intentZhihu = new Intent(Intent.ACTION_VIEW);
            intentZhihu.setPackage("com.zhihu.android");
            intentZhihu.setData(Uri.parse(url));
            startActivity(intentZhihu);
        } catch (PackageManager.NameNotFoundException e) {
            SnackbarUtil.show(webView, "您还没有安装知乎，带你去安装知乎咯", Snackbar.LENGTH_LONG);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.zhihu.com/client/download/apk")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_star:
                // Stars the model taken from the bundle, using the database opened in onCreate.
                DBManager.addStarQuestion(model, database);
                return true;
            case R.id.menu_open_zhihu:
                openZhihu();
                return true;
            case R.id.menu_share:
                shareURL();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void shareURL() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
        // The shared text is the title, then a space, then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, bundle.getString("title") + " " + url);
        startActivity(Intent.createChooser(intent, "分享"));
    }
}
