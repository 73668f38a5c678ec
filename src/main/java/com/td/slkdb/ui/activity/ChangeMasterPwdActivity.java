/*
 * Screen for changing the master password, stored on the device as an MD5 hex hash under the key
 * master_password. On submit it checks the old password against that hash, then the new password's
 * format, then the repeat. It shows a toast for the first check that fails. Only when all three
 * pass does it save the new hash and close.
 */
package com.td.slkdb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.MD5Utils;
import com.td.slkdb.utils.SPUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改主密码（退款、撤销前校验的六位数字密码）
 */
@ContentView(R.layout.activity_change_pwd)
public class ChangeMasterPwdActivity extends BaseActivity {
    @ViewInject(R.id.center_text)
    private TextView center_text;
    @ViewInject(R.id.oldPwd)
    private EditText oldPwd;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.repeatPwd)
    private EditText repeatPwd;
    @ViewInject(R.id.submit)
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        center_text.setText("修改主密码");
        submit.setEnabled(true);
    }

    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void submit(View v) {
        String sNewPwd = newPwd.getText().toString();
        // When nothing is stored yet, the default is empty, which no 32-character hash equals, so
        // this check then fails.
        if (!MD5Utils.MD5(oldPwd.getText().toString()).equals(SPUtils.get(context, "master_password", "").toString())) {
            Toast.makeText(context, "原密码错误", Toast.LENGTH_LONG).show();
        } else if (!sNewPwd.matches("\\d{6}")) {
            Toast.makeText(context, "新密码须为六位数字", Toast.LENGTH_LONG).show();
        } else if (!sNewPwd.equals(repeatPwd.getText().toString())) {
            Toast.makeText(context, "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
        } else {
            // Overwrites the previous hash; SPUtils writes it with apply(), in the background.
            SPUtils.put(context, "master_password", MD5Utils.MD5(sNewPwd));
            Toast.makeText(context, "主密码已修改", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Event(value = R.id.left_linear, type = View.OnClickListener.class)
    private void back(View v) {
        finish();
    }

    @Event(value = R.id.right_linear, type = View.OnClickListener.class)
    private void home(View v) {
        // Closes every open screen, then starts a fresh main menu.
        ActivityManager.getInstance().finishAll();
        startActivity(new Intent(this, MainActivity.class));
    }
}
