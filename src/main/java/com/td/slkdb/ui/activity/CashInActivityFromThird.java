/*
 * Collects a payment amount, either typed on an on-screen keypad or passed in by a calling app
 * through the launching intent's "amount" extra. In the passed-in mode the keypad is disabled and
 * the amount is checked against a two-decimal pattern; a bad amount is broadcast as an error
 * result before every tracked activity is closed. From a valid amount the user either scans a
 * customer code, which leads to a code-pay POST and then the pay-result screen, or opens the
 * channel picker for QR collection. A receiver registered for "SLKDBPAYRESULT" turns any such
 * broadcast into this activity's result, so the calling app gets the payment outcome through
 * setResult.
 */
package com.td.slkdb.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.td.slkdb.R;
import com.td.slkdb.model.reponse.PayResultResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.MD5Utils;
import com.td.slkdb.utils.PayResult2Json;
import com.td.slkdb.utils.SPUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_cashin_from_third)
public class CashInActivityFromThird extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the scanner, matched again in onActivityResult.
     */
    private static final int SCANNER = 1;
    /**
     * Value of mode when the amount came from the calling app; it is also saved as "pay_mode".
     */
    private static final int pass3rd = 1;
    private ImageView iv_delete;
    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;
    private Button btn_5;
    private Button btn_6;
    private Button btn_7;
    private Button btn_8;
    private Button btn_9;
    private Button btn_zero;
    private Button btn_double_zero;
    private Button btn_scaner;
    private Button btn_point;
    private ImageButton ib_delete;
    private Button ewm;
    private EditText edt_amount;
    /**
     * Raw typed input such as "12.5"; the text field only ever shows it after formatting through
     * nf.
     */
    private StringBuilder sb;
    private DecimalFormat nf;
    private TextView left_text;
    private ImageView right_image;
    private LinearLayout right_linear;
    /**
     * Set by the point key and cleared by the clear key or when backspace removes the point; while
     * set, digits go into the fraction.
     */
    private boolean isDian = false;
    /**
     * Static, so it is shared by every instance; onActivityResult reads the value captured when
     * the scan was started and passes it to codePay.
     */
    private static String amount = "";
    private String passAmt = null;
    /**
     * Zero for typed input, pass3rd for an amount from the calling app; decides whether this
     * screen stays open after it starts another one.
     */
    private int mode = 0;
    private String mPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because initMode disables and fills the views that init looks up.
        init();
        // Only broadcasts sent with PayResult2Json.PERMISSION are delivered. Registering before
        // initMode matters: the error broadcast sent there also reaches this receiver, which calls
        // forResult.
        registerReceiver(mReceiver, intentFilter, PayResult2Json.PERMISSION, null);
        initMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes every activity tracked by ActivityManager, not just this screen.
        ActivityManager.getInstance().finishAll();
    }
    /**
     * 如果是第三方调用，直接判断金额是否合法
     */
    private void initMode() {
        passAmt = getIntent().getStringExtra("amount");
        // getCallingPackage is null unless this activity was started for a result, so a plain
        // start with no caller closes the stack.
        mPackage = getCallingPackage();// 获取调用third第三方的packagename
        if (mPackage != null && mPackage.length() != 0) {
            SPUtils.put(context, "package_name", mPackage);
        } else {
            ActivityManager.getInstance().finishAll();
        }
        if (passAmt != null) {
            mode = pass3rd;
            iv_delete.setEnabled(false);
            btn_1.setEnabled(false);
            btn_2.setEnabled(false);
            btn_3.setEnabled(false);
            btn_4.setEnabled(false);
            btn_5.setEnabled(false);
            btn_6.setEnabled(false);
            btn_7.setEnabled(false);
            btn_8.setEnabled(false);
            btn_9.setEnabled(false);
            btn_point.setEnabled(false);
            btn_zero.setEnabled(false);
            btn_double_zero.setEnabled(false);
            ib_delete.setEnabled(false);
            edt_amount.setText(passAmt);
            // Accepts whole numbers or exactly two decimals: "12" and "12.50" match, "12.5", ".50"
            // and "-1" do not.
            Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{2})?$");
            if (!pattern.matcher(passAmt).matches()) {// 金额格式不合法，广播错误结果
                // This broadcast reaches this activity's own receiver too, so returnJson becomes
                // the result handed back to the caller.
                Intent intent = new Intent("SLKDBPAYRESULT");
                intent.putExtra("payResult", returnJson);
                sendBroadcast(intent, PayResult2Json.PERMISSION);
                ActivityManager.getInstance().finishAll();
                return;
            }
            // Stores a hashed default master password only when the key is absent; an existing
            // value is never overwritten.
            if (!SPUtils.contains(context, "master_password")) {
                SPUtils.put(context, "master_password", MD5Utils.MD5("123123"));
            }
            SPUtils.put(context, "pay_mode", pass3rd);
            // All three merchant keys are needed, because codePay later reads them; any one
            // missing opens the login screen on top of this one.
            boolean hasLoginInfo = (SPUtils.contains(context, "mer_id") && SPUtils.contains(context, "mer_copy_no") && SPUtils
                    .contains(context, "terminal_no"));
            if (!hasLoginInfo) {// 缺少信息则跳转login
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    private void init() {
        sb = new StringBuilder();
        // Always two decimals, so a parsed 3 becomes "3.00" and 12.5 becomes "12.50".
        nf = new DecimalFormat("0.00");
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_amount.setText("0.00");
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);
        btn_4 = (Button) findViewById(R.id.btn_4);
        btn_5 = (Button) findViewById(R.id.btn_5);
        btn_6 = (Button) findViewById(R.id.btn_6);
        btn_7 = (Button) findViewById(R.id.btn_7);
        btn_8 = (Button) findViewById(R.id.btn_8);
        btn_9 = (Button) findViewById(R.id.btn_9);
        btn_zero = (Button) findViewById(R.id.btn_zero);
        btn_double_zero = (Button) findViewById(R.id.btn_double_zero);
        btn_scaner = (Button) findViewById(R.id.btn_scaner);
        btn_point = (Button) findViewById(R.id.btn_point);
        ib_delete = (ImageButton) findViewById(R.id.ib_delete);
        ewm = (Button) findViewById(R.id.ewm);
        left_text = (TextView) findViewById(R.id.left_text);
        right_image = (ImageView) findViewById(R.id.right_image);
        right_linear = (LinearLayout) findViewById(R.id.right_linear);
        iv_delete.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_zero.setOnClickListener(this);
        btn_double_zero.setOnClickListener(this);
        btn_scaner.setOnClickListener(this);
        btn_point.setOnClickListener(this);
        ib_delete.setOnClickListener(this);
        ewm.setOnClickListener(this);
        left_text.setOnClickListener(this);
        right_image.setOnClickListener(this);
        right_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_delete:// 清空
            sb.delete(0, sb.length());
            isDian = false;
            edt_amount.setText("0.00");
            break;
        case R.id.btn_point:// 点击小数点键
            // Only sets the flag; the point character is added with the next digit, so "5", point,
            // "3" makes "5.3", and a point typed before any digit gives "0.3".
            isDian = true;
            break;
        case R.id.btn_scaner:
            amount = edt_amount.getText().toString();
            // "0.00" is what the field shows for empty or cleared input, so it counts as no
            // amount.
            if (amount.equals("0.00")) {// 金额不正确
                Toast.makeText(context, "输入金额不正确", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(amount)) {
                Toast.makeText(context, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // The amount captured just above is the one codePay sends once the scanner returns.
            startActivityForResult(new Intent(this, CaptureActivity.class), SCANNER);
            break;
        case R.id.ib_delete: // 退格
            if (sb.length() > 0) {
                // Removes the last character; if that leaves a trailing point, the point is
                // removed too and isDian cleared, e.g. "5.3" becomes "5." then "5", shown as
                // "5.00".
                sb.delete(sb.length() - 1, sb.length());
                if (!TextUtils.isEmpty(sb.toString())) {
                    if (sb.subSequence(sb.length() - 1, sb.length()).equals(".")) {
                        isDian = false;
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    amount = nf.format(Double.parseDouble(sb.toString()));
                    edt_amount.setText(amount);
                } else {
                    edt_amount.setText("0.00");
                }
            } else {
                edt_amount.setText("0.00");
            }
            break;
        case R.id.ewm: // 二维码收款
            amount = edt_amount.getText().toString();
            if (amount.equals("0.00")) {// 金额不正确
                Toast.makeText(context, "输入金额不正确", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(amount)) {
                Toast.makeText(context, "金额格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            // In the calling-app mode this screen stays open so its receiver can still deliver the
            // result broadcast; otherwise it closes.
            startActivity(new Intent(this, CashPassActivity.class).putExtra("PAY_AMT", amount));
            if (mode == pass3rd) {
                return;
            }
            finish();
            break;
        case R.id.left_text:// 切换交易列表
            startActivity(new Intent(this, TradeListActivity.class));
            break;
        case R.id.right_linear:
            break;
        case R.id.right_image:// menu
            // Typed-input mode just closes; calling-app mode opens the main screen first, then
            // closes.
            if (mode != pass3rd) {
                finish();
                break;
            }
            if (mode == pass3rd) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            break;
        // Every registered view not matched above is a digit button, so its label is appended; the
        // double-zero key appends "00".
        default: // 所有数字键
            Button btn = (Button) v;
            String str = btn.getText().toString();
            if (isDian) { // 如果按过小数点
                if (sb.toString().contains(".")) { // 如果已包含小数点
                    // Reversing puts the point at index 1 only when exactly one fraction digit
                    // exists, so a second is allowed and any further digit is ignored, e.g. "5.30"
                    // reverses to "03.5" with the point at index 2.
                    if (new StringBuilder(sb.toString()).reverse().toString().indexOf(".") == 1) {
                        sb.append(str);
                    }
                } else { // 不包含小数点
                    if (sb.length() == 0) {
                        sb.append("0." + str);
                    } else {
                        sb.append("." + str);
                    }
                }
            } else {
                sb.append(str);
            }
            // Input reaching 12 characters is undone by the label's length, so sb holds at most 11
            // characters; a "00" that crosses the limit removes both zeros.
            if (sb.length() >= 12) {
                sb.delete(sb.length() - str.length(), sb.length());
                return;
            }
            // Reformats even when a digit was ignored, leaving the shown value unchanged.
            amount = nf.format(Double.parseDouble(sb.toString()));
            if (amount.length() < 15) {
                edt_amount.setText(amount);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANNER) {
            if (resultCode == RESULT_OK) {
                // The scanner returns the scanned code in the "RESULT" extra; missing merchant
                // keys fall back to empty strings.
                Bundle extras = data.getExtras();
                String pay_code = extras.getString("RESULT"); // 条形码
                String mer_id = (String) SPUtils.get(context, "mer_id", "");
                String mer_copy_no = (String) SPUtils.get(context, "mer_copy_no", "");
                String terminal_no = (String) SPUtils.get(context, "terminal_no", "");
                codePay(mer_id, mer_copy_no, terminal_no, amount, pay_code);
            }
        }
    }

    /**
     * 付款码支付
     * @param mer_id 商户号
     * @param mer_copy_no
     * @param terminal_no
     */
    private void codePay(final String mer_id, final String mer_copy_no, final String terminal_no, final String pay_amt,
            final String pay_code) {
        // Posts merchant ids, amount and scanned code; the progress dialog stays up until
        // onFinished, which runs after either onSuccess or onError.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/codePay.do");
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("pay_amt", pay_amt);
        baseRequestParam.addQueryStringParameter("pay_code", pay_code);
        baseRequestParam.addQueryStringParameter("sign", "");
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(PayResultResponse result) {
                if (result.isSuccess()) {
                    // The order number from the reply goes with the merchant fields and amount to
                    // the pay-result screen.
                    String ordNo = result.getObj().getOrd();
                    toPayResult(mer_id, mer_copy_no, terminal_no, amount, pay_code, ordNo);
                    // In the calling-app mode this screen stays open so a later result broadcast
                    // can reach its receiver.
                    if (mode == pass3rd) {
                        return;
                    }
                    finish();
                } else if (!result.isSuccess()) {
                    // A failed reply shows the server's own message and keeps the screen open for
                    // another try.
                    Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 跳转至支付结果页
     * @param mer_id
     * @param mer_copy_no
     * @param terminal_no
     * @param amount
     * @param pay_code
     */
    private void toPayResult(String mer_id, String mer_copy_no, String terminal_no, String amount, String pay_code,
            String ordNo) {
        // Hands every payment field plus the order number to PayResultActivity as extras.
        startActivity(new Intent(this, PayResultActivity.class).putExtra("mer_id", mer_id)
                .putExtra("mer_copy_no", mer_copy_no).putExtra("terminal_no", terminal_no)
                .putExtra("amount", amount).putExtra("pay_code", pay_code)
                .putExtra("ordNo", ordNo));
        if (mode == pass3rd) {
            return;
        }
        finish();
    }

    private void checkPay(String mer_id, String mer_copy_no, String terminal_no, String pay_amt, String pay_code,
            String ordNo) { // 查询交易
        // Queries a transaction's status by order number, sending the amount as "ord_amt"; the
        // server's message is shown whatever the outcome.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/statusQry.do");
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("ord_amt", pay_amt);
        baseRequestParam.addQueryStringParameter("order_id", ordNo);
        baseRequestParam.addQueryStringParameter("sign", "");
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(PayResultResponse result) {
                if (result.isSuccess()) {
                }
                // Shown for both successful and failed replies.
                Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Wraps the JSON in the "response" extra with RESULT_OK, even for error JSON, and closes so
     * the caller receives it.
     */
    private void forResult(String result) {
        Intent it = new Intent();
        it.putExtra("response", result);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays active for this screen's
        // whole life.
        unregisterReceiver(mReceiver);
    }

    /**
     * Field initializers run before onCreate, so both objects exist when registerReceiver is
     * called.
     */
    private IntentFilter intentFilter = new IntentFilter("SLKDBPAYRESULT");
    private PayResultReceiver mReceiver = new PayResultReceiver();

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SLKDBPAYRESULT")) {
                // Whatever JSON the sender put in "payResult" is passed on unchanged, including
                // null if the extra is absent.
                String result = intent.getStringExtra("payResult");
                forResult(result);
            }
        }
    }

    /**
     * Error reply with code 201, sent when the passed-in amount fails the pattern check.
     */
    private String returnJson = "{\"rspcod\":\"201\",\"rspmsg\":\"金额不符合要求，请重新输入\"}";
    private String cancelJson = "{\"rspcod\":\"201\",\"rspmsg\":\"交易已取消\"}";
}
