/*
 * Inflates the settings screen and wires its four controls when the view is created. The cache
 * button shows a snackbar, the rating button opens the app's store page, and the feedback button
 * starts a send intent carrying device details. The checkbox reflects and updates the flag kept in
 * ZhihuOpenDB. It is set from the stored value before its listener is attached, so that first
 * setChecked call writes nothing back.
 */
package com.soltazo.zhihuhot.settings;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltazo.zhihuhot.R;
import com.soltazo.zhihuhot.utils.SnackbarUtil;
import com.soltazo.zhihuhot.utils.ZhihuOpenDB;

public class SettingView extends Fragment implements ISettingView {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView buttonCleanCache = rootView.findViewById(R.id.setting_clean_cache);
        TextView buttonVote = rootView.findViewById(R.id.setting_vote);
        TextView buttonFeedback = rootView.findViewById(R.id.setting_feedback);
        CheckBox checkBoxOpenZhihu = rootView.findViewById(R.id.is_open_zhihu);

        buttonCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView() is used rather than rootView; by click time the fragment's view
                // exists, so the snackbar attaches to it.
                SnackbarUtil.show(getView(), "清理完成", Snackbar.LENGTH_LONG);
            }
        });

        buttonVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market URI is built from this app's own package name, so it opens the
                // listing for whatever package the app is installed as.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK makes the store page start as its own task rather than
                // stack onto this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        final ZhihuOpenDB zhihuOpenDB = new ZhihuOpenDB(getActivity());
        // The flag is compared as a string. A never-set flag reads "undefined", which fails this
        // test, so the box starts unchecked on first run.
        if (zhihuOpenDB.getZhihuOpenStatus().equals("true")) {
            checkBoxOpenZhihu.setChecked(true);
        } else {
            checkBoxOpenZhihu.setChecked(false);
        }

        checkBoxOpenZhihu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the new state as the literal "true" or "false", which is
                // what StarView compares against. Both also reset first_status to the same
                // "false".
                if (isChecked) {
                    zhihuOpenDB.setZhihuOpenStatus("true");
                    zhihuOpenDB.setFirstOpenWeb("false");
                } else if (!isChecked) {
                    zhihuOpenDB.setZhihuOpenStatus("false");
                    zhihuOpenDB.setFirstOpenWeb("false");
                }
            }
        });

        buttonFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] reciver = new String[]{"feedback@mail.example"};
                // The body carries the device model and OS release string so the feedback arrives
                // with that context filled in.
                String mybody = "手机型号: " + Build.MODEL + "\n  系统版本: " + Build.VERSION.RELEASE;
                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("plain/text");
                myIntent.putExtra(Intent.EXTRA_EMAIL, reciver);
                myIntent.putExtra(Intent.EXTRA_SUBJECT, "读知乎app-反馈");
                myIntent.putExtra(Intent.EXTRA_TEXT, mybody);
                startActivity(myIntent);
            }
        });
        return rootView;
    }
}
