/*
 * Hosts the four bottom-navigation sections in one container and switches between them with
 * fragment transactions. onCreate builds fresh section fragments. It then swaps in any that the
 * FragmentManager restored under the tag "section" plus index, and notes which restored one was
 * visible. showSection hides the current section, shows or adds the chosen one, and takes the
 * activity title from the menu item at the same index. currentSection is the shared state: -1
 * means nothing is shown yet, and otherwise it indexes both the sections array and the menu.
 */
package com.soltazo.zhihuhot.main.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.ranking.view.RankingView;
import com.soltazo.zhihuhot.settings.SettingView;
import com.soltazo.zhihuhot.star.StarView;

/**
 * 启动页：底部导航在首页、排行、收藏、设置四个部分之间切换
 * 每个部分第一次打开时加入，之后只隐藏和显示，所以它的标签页和列表都保留着
 */
public class MainActivity extends AppCompatActivity {

    private Fragment[] sections;
    private BottomNavigationView navigation;
    /**
     * Stays -1 until a section is shown or restored as visible; showSection reads it to know which
     * section to hide.
     */
    private int currentSection = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sections = new Fragment[]{new MainFragment(getFragmentManager()),
                new RankingView(getFragmentManager()), new StarView(), new SettingView()};
        // 系统重建这个页面时，FragmentManager 带回之前加入的部分和哪个正显示着，用它们而不再加一份
        for (int i = 0; i < sections.length; i++) {
            Fragment restored = getFragmentManager().findFragmentByTag("section" + i);
            if (restored != null) {
                sections[i] = restored;
                // Only a restored section that is not hidden becomes current; a hidden one leaves
                // currentSection unchanged. For example, section 0 restored hidden and section 1
                // restored shown gives 1.
                currentSection = restored.isHidden() ? currentSection : i;
            }
        }

        navigation = findViewById(R.id.main_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Menu menu = navigation.getMenu();
                // The item's position in the menu is used as the section index, so the menu order
                // must match the order of the sections array.
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i) == item) {
                        showSection(i);
                    }
                }
                return true;
            }
        });
        if (currentSection < 0) {
            showSection(0);
        } else {
            setTitle(navigation.getMenu().getItem(currentSection).getTitle());
        }
    }

    private void showSection(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentSection >= 0) {
            transaction.hide(sections[currentSection]);
        }
        if (sections[index].isAdded()) {
            transaction.show(sections[index]);
            // 收藏可能在别的页面里加了新的，回来时重新读取
            if (sections[index] instanceof StarView) {
                ((StarView) sections[index]).refreshData();
            }
        } else {
            // This tag is what onCreate looks up after the system rebuilds the activity.
            transaction.add(R.id.main_container, sections[index], "section" + index);
        }
        transaction.commit();
        currentSection = index;
        setTitle(navigation.getMenu().getItem(index).getTitle());
    }
}
