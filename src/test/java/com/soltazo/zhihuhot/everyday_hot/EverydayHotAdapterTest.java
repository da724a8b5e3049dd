/*
 * Checks that EverydayHotAdapter binds a bean's fields into a row and rebinds a recycled row. The
 * test builds two beans with known fields and inflates row 0 with no convertView. It then passes
 * that same row back as convertView for position 1.
 */
package com.soltazo.zhihuhot.everyday_hot;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.everyday_hot.adapter.EverydayHotAdapter;
import com.soltazo.zhihuhot.everyday_hot.bean.EverydayHotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class EverydayHotAdapterTest {

    private static EverydayHotBean bean(String title) {
        EverydayHotBean bean = new EverydayHotBean();
        bean.setTitle(title);
        bean.setContent("summary of " + title);
        bean.setAuthorName("author of " + title);
        // Both beans share a vote of 128, so only the title, summary and author tell the two rows
        // apart.
        bean.setVote("128");
        bean.setAvatar("");
        return bean;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsTheBeanAndIsReboundWhenRecycled() {
        // A bare Activity is enough as the context the adapter inflates rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<EverydayHotBean> beans = new ArrayList<>();
        beans.add(bean("first"));
        beans.add(bean("second"));
        EverydayHotAdapter adapter = new EverydayHotAdapter(beans, activity);

        View row = adapter.getView(0, null, null);
        assertEquals("first", text(row, R.id.textView_title));
        assertEquals("summary of first", text(row, R.id.textView_summary));
        assertEquals("author of first", text(row, R.id.textView_author));
        assertEquals("128", text(row, R.id.textView_vote));

        // assertSame proves the adapter reused convertView instead of inflating a new row. The
        // asserts after it prove the reused row now shows the second bean's fields, not the
        // first's.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("second", text(row, R.id.textView_title));
        assertEquals("author of second", text(row, R.id.textView_author));
    }
}
