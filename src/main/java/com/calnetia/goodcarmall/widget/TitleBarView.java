/*
 * Binds the shared title bar views found under a root view, sets the title text, and makes the
 * left area finish the hosting Activity. The fields are public so that callers can restyle the
 * views or replace their listeners after construction.
 */
package com.calnetia.goodcarmall.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

/**
 * 公共标题栏（layout/title_bar），默认点击返回关闭所在 Activity
 */
public class TitleBarView {

    public RelativeLayout nav_rl_left;
    public ImageView nav_back;
    public TextView nav_left;
    public TextView nav_title;
    public ImageView nav_right;
    public TextView nav_right_text;

    public TitleBarView(final Context context, View root, String title) {
        // root must contain all six ids, since nav_title, nav_rl_left and nav_back are used
        // straight away below.
        nav_rl_left = (RelativeLayout) root.findViewById(R.id.nav_rl_left);
        nav_back = (ImageView) root.findViewById(R.id.nav_back);
        nav_left = (TextView) root.findViewById(R.id.nav_left);
        nav_title = (TextView) root.findViewById(R.id.nav_title);
        nav_right = (ImageView) root.findViewById(R.id.nav_right);
        nav_right_text = (TextView) root.findViewById(R.id.nav_right_text);
        nav_title.setText(title);
        nav_rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, the default left click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        // 未单独设置 nav_back 时，交给 nav_rl_left 当前的监听处理
        nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nav_rl_left.performClick();
            }
        });
    }
}
