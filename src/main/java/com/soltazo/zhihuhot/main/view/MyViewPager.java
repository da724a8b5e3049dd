/*
 * Adds nothing to ViewPager; its two constructors let it be created from code and from layout
 * inflation, the second one taking the XML attributes.
 */
package com.soltazo.zhihuhot.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 布局中使用的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
