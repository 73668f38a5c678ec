/*
 * Lets the user pick a payment channel for the amount in the "PAY_AMT" extra. Each enabled channel
 * button opens BuildQRCodeActivity with that amount and its own code in "PAY_CHANNEL", then closes
 * this screen. The xUtils annotations inject the views and bind the click handlers, so init can
 * use the button fields right after super.onCreate. The left header area only closes this screen;
 * the right one opens MainActivity first.
 */
package com.td.slkdb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cashpass)
public class CashPassActivity extends BaseActivity {
    /**
     * Channel codes sent as strings "1" to "5" in the "PAY_CHANNEL" extra; each handler below uses
     * exactly one.
     */
    private static final String wechat = "2";
    private static final String ALIPAY = "1";
    private static final String JD = "4";
    private static final String BAIDU = "3";
    private static final String QQ = "5";
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;
    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.alipay)
    private ImageButton alipay;
    @ViewInject(R.id.weixin)
    private ImageButton weixin;
    @ViewInject(R.id.baidu)
    private ImageButton baidu;
    @ViewInject(R.id.qq)
    private ImageButton qq;
    @ViewInject(R.id.jingdong)
    private ImageButton jingdong;
    @ViewInject(R.id.yizhifu)
    private ImageButton yizhifu;
    private String pay_amt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @SuppressWarnings("deprecation")
    private void init() {
        // The amount is passed through unchanged; the screen that started this one has already
        // rejected "0.00" and empty input.
        pay_amt = getIntent().getStringExtra("PAY_AMT");
        weixin.setEnabled(true);
        alipay.setEnabled(true);
        baidu.setEnabled(true);
        qq.setEnabled(true);
        jingdong.setEnabled(true);
        // This button stays disabled and has no click handler here, so it never opens a QR screen.
        yizhifu.setEnabled(false);
    }

    /**
     * WeChat
     * @param v
     */
    @Event(value = R.id.weixin, type = View.OnClickListener.class)
    private void onWechat(View v) {
        startActivity(new Intent(this, BuildQRCodeActivity.class).putExtra("PAY_CHANNEL", wechat).putExtra("PAY_AMT",
                pay_amt));
        // Closing here means this picker is no longer on the back stack below the QR screen.
        finish();
    }

    /**
     * AliPay
     * @param v
     */
    @Event(value = R.id.alipay, type = View.OnClickListener.class)
    private void onAliPay(View v) {
        startActivity(new Intent(this, BuildQRCodeActivity.class).putExtra("PAY_CHANNEL", ALIPAY).putExtra("PAY_AMT",
                pay_amt));
        finish();
    }

    /**
     * Baidu
     * @param v
     */
    @Event(value = R.id.baidu, type = View.OnClickListener.class)
    private void onBaidu(View v) {
        startActivity(new Intent(this, BuildQRCodeActivity.class).putExtra("PAY_CHANNEL", BAIDU).putExtra("PAY_AMT",
                pay_amt));
        finish();
    }

    /**
     * JD
     * @param v
     */
    @Event(value = R.id.jingdong, type = View.OnClickListener.class)
    private void onJD(View v) {
        startActivity(new Intent(this, BuildQRCodeActivity.class).putExtra("PAY_CHANNEL", JD).putExtra("PAY_AMT",
                pay_amt));
        finish();
    }

    /**
     * qq
     * @param v
     */
    @Event(value = R.id.qq, type = View.OnClickListener.class)
    private void onQQ(View v) {
        startActivity(new Intent(this, BuildQRCodeActivity.class).putExtra("PAY_CHANNEL", QQ).putExtra("PAY_AMT",
                pay_amt));
        finish();
    }

    @Event(value = R.id.left_linear, type = View.OnClickListener.class)
    private void leftPress(View v) {
        finish();
    }

    @Event(value = R.id.right_linear, type = View.OnClickListener.class)
    private void rightPress(View v) {
        // Opens the main screen before closing, unlike the left area, which only closes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
