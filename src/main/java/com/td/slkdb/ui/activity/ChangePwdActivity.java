/*
 * Lets a signed-in user change their password. Edits to any of the three fields run judgeSpace,
 * which enables the submit button only when all three hold text. Submit checks that the new and
 * repeated passwords match, then upload posts MD5 hashes of the old and new passwords with the
 * user_id that LoginActivity stored. A progress dialog covers the request and is dismissed in
 * onFinished. On success the server message is shown and the screen closes; on failure the message
 * is shown and the screen stays open.
 */
package com.td.slkdb.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.BaseResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.MD5Utils;
import com.td.slkdb.utils.SPUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;
    @ViewInject(R.id.oldPwd)
    private EditText oldPwd;
    @ViewInject(R.id.newPwd)
    private EditText newPwd;
    @ViewInject(R.id.repeatPwd)
    private EditText repeatPwd;
    @ViewInject(R.id.submit)
    private Button submit;
    private TextView center_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        // center_text has no @ViewInject, so it is looked up by id here; init runs after
        // super.onCreate because it uses both this lookup and the injected fields.
        center_text= (TextView) findViewById(R.id.center_text);
        center_text.setText("修改密码");
        left_linear.setOnClickListener(this);
        right_linear.setOnClickListener(this);
        // The same watcher body is attached to all three fields, so an edit in any one re-checks
        // all three; until the first edit the button keeps whatever enabled state the layout gives
        // it.
        oldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeSpace();
            }
        });
        newPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeSpace();
            }
        });
        repeatPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeSpace();

            }
        });
    }

    /**
     * 确定按钮
     * @param v
     */
    @Event(type = View.OnClickListener.class,value = R.id.submit)
    private void submit(View v){
        String userID="meradmin";
        String sOldPwd = oldPwd.getText().toString();
        String sNewPwd = newPwd.getText().toString();
        String sRepeatPwd = repeatPwd.getText().toString();
        // When the two entries differ, nothing is sent and no message is shown; the user just
        // stays on the form.
        boolean flag = sNewPwd.equals(sRepeatPwd);
        if (flag) {
            upload(userID, sOldPwd, sNewPwd);
        }
    }
    private void upload(String userID, String sOldPwd, String sNewPwd) {
        BaseRequestParam baseRequestParam =new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/changePasswd.do");
        // user_id is the value LoginActivity saved after a successful login; if it was never
        // saved, the default empty string is sent.
        baseRequestParam.addBodyParameter("user_id", SPUtils.get(context,"user_id","").toString());
        // Only hashes leave the device, so the server must compare against MD5 values of the same
        // plain text.
        baseRequestParam.addBodyParameter("ori_pwd", MD5Utils.MD5(sOldPwd));
        baseRequestParam.addBodyParameter("new_pwd", MD5Utils.MD5(sNewPwd));

        //修改密码的逻辑
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new Callback.CommonCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // A rejected change toasts the server's reason and keeps the fields filled so the
                // user can correct them and retry.
                if(!result.isSuccess()){
                    Toast.makeText(context,result.getRspmsg(),Toast.LENGTH_LONG).show();
                }else if(result.isSuccess()) {
                    Toast.makeText(context,result.getRspmsg(),Toast.LENGTH_LONG).show();
                    finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors and cancellation both go through showException from
                // BaseActivity.
                showException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                showException(cex);
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 判断当前页面是否有空处
     */
    private void judgeSpace() {
        // Example: old "a", new "b", repeat "" gives sOld and sNew true but sRepeat false, so the
        // button is disabled until the repeat field gets a character.
        String sOldPwd = oldPwd.getText().toString();
        String sNewPwd = newPwd.getText().toString();
        String sRepeatPwd = repeatPwd.getText().toString();
       boolean sOld;
        if (sOldPwd.length()!=0){
            sOld=true;
        }else {
            sOld=false;
        }
        boolean sNew;
        if (sNewPwd.length()!=0){
            sNew=true;
        }else {
            sNew=false;
        }
        boolean sRepeat;
        if (sRepeatPwd.length()!=0){
            sRepeat=true;
        }else {
            sRepeat=false;
        }
        if (sOld&&sNew&&sRepeat){
            submit.setEnabled(true);
        }else{
            submit.setEnabled(false);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_linear:
                finish();
                break;
            case R.id.right_linear:
                // finishAll is called before MainActivity is started, so the new home screen is
                // the one launched after that call.
                ActivityManager.getInstance().finishAll();
                startActivity(new Intent(this,MainActivity.class));

                break;
        }
    }
}
