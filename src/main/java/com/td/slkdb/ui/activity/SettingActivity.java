/*
 * Settings screen that sets its title to 设置 and routes taps. About, change-password and
 * change-master-password each open their own activity on top, the header back area closes this
 * screen, and logout closes the tracked activities before opening login. Clicks are bound through
 * xUtils @Event annotations on private methods, not through listeners set in code.
 */
package com.td.slkdb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.left_linear)//返回
    private LinearLayout left_linear;
    @ViewInject(R.id.center_text)
    private TextView titleView;
    @ViewInject(R.id.btn_logout)
    private Button btn_logout;
    @ViewInject(R.id.modify_word)
    private LinearLayout modify_word;
    @ViewInject(R.id.modify_master)
    private LinearLayout modify_master;
    @ViewInject(R.id.about_us)
    private LinearLayout about_us;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        titleView.setText("设置");


    }


    /**
     * 跳到关于我们
     */

    @Event(value = R.id.about_us, type = View.OnClickListener.class)
    private void toAboutUs(View view) {
        // Opened on top without finishing settings, so back returns here; the two password screens
        // below behave the same way.
        startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));

    }

    /**
     * 修改密码
     */

    @Event(value = R.id.modify_word, type = View.OnClickListener.class)
    private void toModify(View view) {
        startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
    }

    /**
     * 修改主密码
     */
    @Event(value = R.id.modify_master, type = View.OnClickListener.class)
    private void mMasterPwd(View v) {
        startActivity(new Intent(this, ChangeMasterPwdActivity.class));
    }

    /**
     * 点击左上角返回
     */

    @Event(value = R.id.left_linear, type = View.OnClickListener.class)
    private void finish(View view) {
        // This calls Activity's no-argument finish(), not this method again: the View parameter
        // makes the handler a separate overload.
        finish();
    }

    /**
     * 退出登录
     */

    @Event(value = R.id.btn_logout, type = View.OnClickListener.class)
    private void logout(View view) {
        // finishAll closes the activities that ActivityManager tracks before LoginActivity starts,
        // so back from login cannot reach those signed-in screens.
        ActivityManager.getInstance().finishAll();
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
    }

}
