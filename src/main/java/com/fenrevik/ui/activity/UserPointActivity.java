/*
 * Reuses UserGradeActivity's user request, changing only the title and show(), which writes the
 * point count and leaves the level badge alone.
 */
package com.fenrevik.ui.activity;

import com.fenrevik.entity.UserDetailInfo;

/**
 * 我的积分: the logged-in user's points.
 */
public class UserPointActivity extends UserGradeActivity {

    @Override
    protected String title() {
        return "我的积分";
    }

    @Override
    protected void show(UserDetailInfo.DataBean user) {
        mText.setText("当前积分：" + user.getPoint());
    }
}
