/*
 * Signs a merchant user in. onCreate fills the form from values saved by earlier logins and seeds
 * a master_password hash when none exists. onLogin reads the three fields and calls init, which
 * sends the merchant id, user, the fixed terminal type "A" and an MD5 of the password. On success
 * it saves the returned user, merchant and terminal values plus the login identity, saves the
 * password only if the box is ticked, then uses pay_mode to choose between opening MainActivity
 * and just closing. Back also checks pay_mode.
 */
package com.td.slkdb.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.LoginResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.ui.view.headview.HeadView;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.MD5Utils;
import com.td.slkdb.utils.SPUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_mer_id)
    private EditText et_mer_id;
    @ViewInject(R.id.et_mer_user)
    private EditText et_mer_user;
    @ViewInject(R.id.et_user_pwd)
    private EditText et_user_pwd;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.cb_save_pwd)
    private CheckBox cb_save_pwd;
    @ViewInject(R.id.cb_auto_login)
    private CheckBox cb_auto_login;
    @ViewInject(R.id.arrow_one)
    private ImageView arrow_one;
    @ViewInject(R.id.arrow_two)
    private ImageView arrow_two;
    @ViewInject(R.id.arrow_three)
    private ImageView arrow_three;

    @ViewInject(R.id.hv_title)
    private HeadView titleView;
    private String TOCASHIN="TOCASHIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id and user are filled only when both were saved; the password is handled separately
        // because it may hold an empty string after a login without "save password".
        if(SPUtils.contains(context,"login_mer_id")&&SPUtils.contains(context,"login_mer_user")){
            et_mer_id.setText(SPUtils.get(context,"login_mer_id","").toString());
            et_mer_user.setText(SPUtils.get(context,"login_mer_user","").toString());
        }
        if(SPUtils.contains(context,"login_user_pwd")){
            et_user_pwd.setText(SPUtils.get(context,"login_user_pwd","").toString());
        }
        if(!SPUtils.contains(context,"master_password")) {
            // This runs only when the key is absent, so an existing master_password value is never
            // overwritten here.
            SPUtils.put(context, "master_password", MD5Utils.MD5("123123"));
        }

        titleView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if((int)SPUtils.get(context,"pay_mode",0)==1){
            ActivityManager.getInstance().finishAll();
        }
    }

    /**
     * 登录
     * @param view
     */
    @Event(type = View.OnClickListener.class,value = R.id.btn_login)
    private void onLogin(View view){
        if(cb_save_pwd.isChecked()){

        }

        if(cb_auto_login.isChecked()){

        }

        String mer_id = et_mer_id.getText().toString();
        String mer_user = et_mer_user.getText().toString();
        String user_pwd = et_user_pwd.getText().toString();
        // The terminal type is always sent as "A" from this screen.
        init(mer_id,mer_user,"A",user_pwd);
    }

    @Event(type = View.OnClickListener.class,value = R.id.arrow_one)
    private void showMerUser(View v){
    }
    @Event(type = View.OnClickListener.class,value = R.id.arrow_two)
    private void showMer(View v){
    }
    @Event(type = View.OnClickListener.class,value = R.id.arrow_three)
    private void showUserPwd(View v){
    }

    private void  init(String mer_id,String mer_user,String terminal_type,String user_pwd){
        BaseRequestParam baseRequestParam =new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/init.do");
        // Unlike the password change, these values go as query-string parameters on the POST.
        baseRequestParam.addQueryStringParameter("mer_id",mer_id);
        baseRequestParam.addQueryStringParameter("mer_user",mer_user);
        baseRequestParam.addQueryStringParameter("terminal_type",terminal_type);
        baseRequestParam.addQueryStringParameter("user_pwd", MD5Utils.MD5(user_pwd));

        //加载框
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");



        progressDialog.show();
        //post 请求了
        x.http().post(baseRequestParam, new Callback.CommonCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse baseResponse) {
                if(baseResponse.isSuccess()){
                    // These saved values, user_id in particular, are what later screens such as
                    // ChangePwdActivity read back.
                    SPUtils.put(context,"user_id",baseResponse.getObj().getUser_id());
                    SPUtils.put(context,"mer_id",baseResponse.getObj().getMer_id());
                    SPUtils.put(context,"mer_copy_no",baseResponse.getObj().getMer_copy_no());
                    SPUtils.put(context,"terminal_mak",baseResponse.getObj().getTerminal_mak());
                    SPUtils.put(context,"terminal_no",baseResponse.getObj().getTerminal_no());
                    SPUtils.put(context,"terminal_type",baseResponse.getObj().getTerminal_type());
                    SPUtils.put(context,"terminal_zmk",baseResponse.getObj().getTerminal_zmk());
                    // The login identity is saved only after success, so the next prefill reflects
                    // the last login that worked.
                    SPUtils.put(context,"login_mer_id",mer_id);
                    SPUtils.put(context,"login_mer_user",mer_user);

                    if(cb_save_pwd.isChecked()){
                        SPUtils.put(context,"login_user_pwd",user_pwd);
                    }else{
                        SPUtils.put(context,"login_user_pwd","");
                    }

                    // Example: pay_mode 0 starts MainActivity with mode 1, which opens
                    // CashInActivity on its first resume; pay_mode 1 is reset to 0 and this screen
                    // just closes, returning to the screen below it.
                    if ((int)SPUtils.get(context,"pay_mode",0)==0){
                        startActivity(
                                 new Intent(context, MainActivity.class)
                                .putExtra("mode",1));
                    }else{

                        SPUtils.put(context,"pay_mode",0);
                    }

                    finish();
                }else{
                    // A rejected login shows the server message and leaves the form as typed.
                    Toast.makeText(context,baseResponse.getRspmsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //http 失败
                showException(ex);
            }

            // Cancellation shows nothing; only onFinished runs to dismiss the dialog.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                //最后总会回调的
                progressDialog.dismiss();
            }
        });
    }
}
