/*
 * Amount keypad for taking a payment: digit keys build a raw amount in sb, and edt_amount shows it
 * with two decimals. The scan button opens CaptureActivity, and its result makes codePay post the
 * amount and the scanned code; a successful reply opens PayResultActivity with the returned order
 * number. The QR button hands the amount to CashPassActivity instead. When started with an
 * "amount" extra, the screen runs in third-party mode. In that mode the digit, point and delete
 * keys are disabled, LoginActivity opens if any merchant key is missing, and an SLKDBPAYRESULT
 * broadcast sends its payResult back to the caller through setResult.
 */
package com.td.slkdb.ui.activity;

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

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * @Description: 刷卡
 */
@ContentView(R.layout.activity_cashin)
public class CashInActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the barcode scan; onActivityResult only handles results tagged with it.
     */
    private static final int SCANNER = 1;
    private EditText edt_amount;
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


    /**
     * Static, so the amount is kept across instances; the scan button stores the validated display
     * text here and onActivityResult later charges it.
     */
    private static String amount = "";

    private TextView left_text;
    private ImageView right_image;
    private LinearLayout right_linear;
    private ImageView iv_delete;

    /**
     * True after the point key; the next digit is then placed after a decimal point, and deleting
     * back past the point clears it.
     */
    private boolean isDian = false;

    private String passAmt = null;//第三方调用时获取的金额
    private static final int pass3rd = 1;//调用模式为第三方
    /**
     * 0 for internal use, or pass3rd when an amount came from the caller; it decides whether the
     * screen closes after a payment.
     */
    private int mode = 0;//第三方支付或内部支付（默认）

    /**
     * Raw keyed amount such as "12.5", without padding; edt_amount shows it formatted.
     */
    private StringBuilder sb;
    /**
     * Formats to exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat nf;

    /**
     * Listens for the SLKDBPAYRESULT action, whose payResult extra is sent back to the caller in
     * third-party mode.
     */
    private IntentFilter intentFilter = new IntentFilter("SLKDBPAYRESULT");
    private PayResultReceiver mReceiver = new PayResultReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run first because it assigns every view field that initMode disables or fills.
        init();

        initMode();

        //注册广播监听
        registerReceiver(mReceiver, intentFilter, PayResult2Json.PERMISSION, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back does not just return: it also calls finishAll and starts MainActivity, the same as
        // the home icon.
        ActivityManager.getInstance().finishAll();
        startActivity(new Intent(CashInActivity.this, MainActivity.class));
    }

    /**
     * 判断模式
     */
    private void initMode() {

        // A non-null amount extra means a caller supplied the amount, which switches the screen to
        // third-party mode.
        passAmt = getIntent().getStringExtra("amount");
        if (passAmt != null) {
            mode = pass3rd;//第三方
            //卡键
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
            // The keys are disabled first, so the caller's amount shown here cannot be edited; the
            // scan and QR buttons stay enabled.
            edt_amount.setText(passAmt);
            // Seeds master_password only when it is absent, so a value already stored is never
            // replaced.
            if (!SPUtils.contains(context, "master_password")) {
                String master_password = MD5Utils.MD5("123123");
                SPUtils.put(context, "master_password", master_password);
            }
            SPUtils.put(context, "pay_mode", pass3rd);//写支付模式
            boolean hasMID = SPUtils.contains(context, "mer_id");
            boolean hasMCN = SPUtils.contains(context, "mer_copy_no");
            boolean hasTN = SPUtils.contains(context, "terminal_no");
            // All three merchant keys must be stored; if any one is missing, LoginActivity is
            // opened on top of this screen.
            boolean hasLogin = hasMID && hasMCN && hasTN;

            if (!hasLogin) {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }

    }

    private void init() {
        sb = new StringBuilder();
        nf = new DecimalFormat("0.00");

        edt_amount = (EditText) findViewById(R.id.edt_amount);
        // The display starts at "0.00" while sb is empty; the scan and QR buttons reject that
        // text.
        edt_amount.setText("0.00");//初始值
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
            //按键
            case R.id.iv_delete:
                // Clears the whole entry and the point flag, returning to the "0.00" start state.
                sb.delete(0, sb.length());
                isDian = false;
                edt_amount.setText("0.00");
                break;

            case R.id.btn_point:
                // Only the flag is set here: the point is written together with the next digit, so
                // pressing it alone changes nothing on screen.
                isDian = true;
                break;
            case R.id.btn_scaner:
                amount = edt_amount.getText().toString();
                // "0.00" is checked first, so an untouched display reports an incorrect amount
                // rather than a bad format.
                if (amount.equals("0.00")) {
                    Toast.makeText(context, "输入金额不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(context, "金额格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CashInActivity.this, CaptureActivity.class);
                    // The scanned code comes back in onActivityResult, which pays the amount
                    // stored in the static field just above.
                    startActivityForResult(intent, SCANNER);
                }
                break;
            case R.id.ib_delete:
                //退格
                if (sb.length() > 0) {
                    // Removes the last character, e.g. "12.5" becomes "12."; a trailing point is
                    // then dropped too, giving "12" and "12.00" on screen.
                    sb.delete(sb.length() - 1, sb.length());

                    //未输入有效金额

                    if (!TextUtils.isEmpty(sb.toString())) {

                        //退格至小数点前或不再保留小数点
                        if (sb.subSequence(sb.length() - 1, sb.length()).equals(".")) {
                            // Dropping the point also clears isDian, so the next digit extends the
                            // whole-number part again.
                            isDian = false;
                            sb.delete(sb.length() - 1, sb.length());
                        }

                        amount = nf.format(Double.parseDouble(sb.toString()));
                        edt_amount.setText(amount);
                    } else {
                        edt_amount.setText("0.00");
                    }
                } else {
                    // Backspace on an empty entry just shows the start value.
                    edt_amount.setText("0.00");
                }
                break;
            case R.id.ewm:

                amount = edt_amount.getText().toString();
                if (amount.equals("0.00")) {
                    Toast.makeText(context, "输入金额不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(context, "金额格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // The QR path hands the shown amount to CashPassActivity as PAY_AMT and closes
                    // this keypad.
                    startActivity(new Intent(CashInActivity.this, CashPassActivity.class).putExtra("PAY_AMT", amount));
                    finish();
                }
                break;
            case R.id.left_text:
                startActivity(new Intent(CashInActivity.this, TradeListActivity.class));
                break;
            case R.id.right_linear:

                break;
            case R.id.right_image:
                ActivityManager.getInstance().finishAll();
                startActivity(new Intent(CashInActivity.this, MainActivity.class));
                break;
            default:
                // Every remaining registered view is a digit key (1 to 9, 0 or 00), so the cast
                // holds and the label is the text to append.
                Button btn = (Button) v;
                String str = btn.getText().toString();
                //小数点可输入一次
                if (isDian) {
                    if (sb.toString().contains(".")) {
                        StringBuilder stringBuilder = new StringBuilder(sb.toString());
                        // Reversing puts the point at index 1 when exactly one decimal has been
                        // typed, e.g. "12.5" reversed is "5.21"; only then is another digit
                        // allowed, which caps input at two decimals.
                        String result = stringBuilder.reverse().toString();//缓存翻转
                        //小数点后仅一位时才可继续输入
                        if (result.indexOf(".") == 1) {
                            sb.append(str);
                        }
                    } else {
                        // A point before any digit becomes "0.", so pressing point and then 5
                        // gives "0.5".
                        if (sb.length() == 0) {
                            sb.append("0." + str);
                        } else {
                            sb.append("." + str);
                        }
                    }

                } else {
                    sb.append(str);
                }

                //如果长度超过12则直接返回
                if (sb.length() >= 12) {
                    // sb is kept below 12 characters: the key that reaches 12 is undone by
                    // removing str.length() characters, so a "00" press is removed whole.
                    sb.delete(sb.length() - str.length(), sb.length());
                } else {

                    // Parses the raw entry and shows it padded to two decimals, e.g. "7.5" shows
                    // as "7.50".
                    amount = nf.format(Double.parseDouble(sb.toString()));
                    if (amount.length() < 15) {
                        edt_amount.setText(amount);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANNER) {
            if (resultCode == RESULT_OK) {
                // The capture screen returns the scanned code under the RESULT extra.
                String pay_code = data.getExtras().getString("RESULT");//获取到码

                //获取参数
                String mer_id = (String) SPUtils.get(context, "mer_id", "");
                String mer_copy_no = (String) SPUtils.get(context, "mer_copy_no", "");
                String terminal_no = (String) SPUtils.get(context, "terminal_no", "");
                // Charges the static amount set when the scan button was pressed, with the
                // merchant keys read from SPUtils.
                codePay(mer_id, mer_copy_no, terminal_no, amount, pay_code);
            }
        }
    }

    /**
     * Sends the payment as query-string parameters on a POST; on success the returned order number
     * is passed to the result screen.
     */
    private void codePay(final String mer_id, final String mer_copy_no, final String terminal_no, final String pay_amt, final String pay_code) {
        String url = "http://203.0.113.10:8080/";
        BaseRequestParam baseRequestParam = new BaseRequestParam(url + "tpa/services/app/mer/codePay.do");
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("pay_amt", pay_amt);
        baseRequestParam.addQueryStringParameter("pay_code", pay_code);
        baseRequestParam.addQueryStringParameter("sign", "");

        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();

        x.http().post(baseRequestParam, new Callback.CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(PayResultResponse result) {
                if (result.isSuccess()){
                    String ordNo = result.getObj().getOrd();
                    toPayResult(mer_id,mer_copy_no,terminal_no,amount,pay_code,ordNo);
                    // toPayResult already closes the screen in internal mode; in third-party mode
                    // it stays open so the SLKDBPAYRESULT broadcast can reach forResult.
                    if (mode != pass3rd) {
                        finish();
                    }
                }else if (!result.isSuccess()){
                    // A refused payment keeps the keypad open and shows the server's rspmsg.
                    Toast.makeText(context,result.getRspmsg(),Toast.LENGTH_LONG).show();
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
                // Runs after success, error or cancellation, so the dialog always goes away.
                progressDialog.dismiss();

            }
        });
    }

    private void toPayResult(String mer_id, String mer_copy_no, String terminal_no, String amount, String pay_code, String ordNo) {
        // Passes everything PayResultActivity needs to identify the order, including ordNo from
        // the pay response.
        startActivity(new Intent(CashInActivity.this, PayResultActivity.class)
                .putExtra("mer_id", mer_id)
                .putExtra("mer_copy_no", mer_copy_no)
                .putExtra("terminal_no", terminal_no)
                .putExtra("amount", amount)
                .putExtra("pay_code", pay_code)
                .putExtra("ordNo", ordNo)
        );

        if (mode != pass3rd) {
            finish();
        }
    }

    /**
     * Asks statusQry.do for the state of order ordNo, sending its amount as ord_amt, and shows the
     * server's rspmsg in a short toast on any parsed reply.
     */
    private void checkPay(String mer_id, String mer_copy_no, String terminal_no, String pay_amt, String pay_code,String ordNo) {
        String url = "http://203.0.113.10:8080/";
        BaseRequestParam baseRequestParam = new BaseRequestParam( url + "tpa/services/app/mer/statusQry.do");
        baseRequestParam.addQueryStringParameter("mer_id",mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no",mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no",terminal_no);
        baseRequestParam.addQueryStringParameter("ord_amt",pay_amt);
        baseRequestParam.addQueryStringParameter("order_id",ordNo);
        baseRequestParam.addQueryStringParameter("sign","");
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();

        x.http().post(baseRequestParam, new Callback.CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(PayResultResponse result) {
                if (result.isSuccess()){

                }
                Toast.makeText(context,result.getRspmsg(),Toast.LENGTH_SHORT).show();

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
     * 返回参数给调用方
     *
     * @param result
     */
    private void forResult(String result) {
        // Returns the broadcast payload to the starting activity under the "response" extra, then
        // closes so the caller receives it.
        Intent it = new Intent();
        it.putExtra("response", result);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which accepts SLKDBPAYRESULT broadcasts only
        // from senders holding PayResult2Json.PERMISSION.
        unregisterReceiver(mReceiver);
    }

    /**
     * An inner class, so onReceive can call the enclosing activity's forResult.
     */
    class PayResultReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits delivery to it.
            if (intent.getAction().equals("SLKDBPAYRESULT")){
                String result = intent.getStringExtra("payResult");

                forResult(result);
            }
        }
    }
}
