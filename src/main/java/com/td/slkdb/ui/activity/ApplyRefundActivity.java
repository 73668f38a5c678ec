/*
 * Screen for requesting a refund of one trade, which arrives as a serialized
 * TradeInfoResponse.ObjEntity under the "refund" extra. Pressing the refund button posts to
 * refund.do the merchant id, copy number and terminal number stored through SPUtils, together with
 * the trade's order id, amount and signature. A progress dialog stays up until the request ends. A
 * failed result shows the server's rspmsg in a long toast, and network errors and cancellation
 * both go to showException.
 */
package com.td.slkdb.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.TradeInfoResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.SPUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 申请退款
 */
@ContentView(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.center_text)
    private TextView center_text;

    @ViewInject(R.id.refund)
    private Button refund;

    /**
     * Trade being refunded; doRefund reads it without a null check, so init must set it first.
     */
    private TradeInfoResponse.ObjEntity entity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        center_text.setText("申请退款");

        entity = (TradeInfoResponse.ObjEntity) getIntent().getSerializableExtra("refund");
        // finish only schedules closing, so the screen may still exist with entity null after this
        // returns.
        if (entity == null) finish();
    }

    @Event(value = R.id.refund, type = View.OnClickListener.class)
    private void toRefund(View v) {
        doRefund();
    }

    @Override
    public void onClick(View v) {
    }

    private void doRefund() {
        String url = "http://203.0.113.10:8080/";
        BaseRequestParam baseRequestParam = new BaseRequestParam(url + "tpa/services/app/mer/refund.do");
        // Each SPUtils read falls back to an empty default, and toString turns the stored object
        // into the form value.
        baseRequestParam.addBodyParameter("mer_id", SPUtils.get(context, "mer_id", "").toString());
        baseRequestParam.addBodyParameter("mer_copy_no", SPUtils.get(context, "mer_copy_no", "").toString());
        baseRequestParam.addBodyParameter("terminal_no", SPUtils.get(context, "terminal_no", "").toString());
        baseRequestParam.addBodyParameter("order_id", entity.getOrder_id());
        baseRequestParam.addBodyParameter("order_amt", entity.getOrder_amt());
        baseRequestParam.addBodyParameter("ord_sign", entity.getSign());

        // Final so the callback can dismiss it; onFinished runs after success, error or
        // cancellation alike.
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();

        x.http().post(baseRequestParam, new Callback.CommonCallback<TradeInfoResponse>() {
            @Override
            public void onSuccess(TradeInfoResponse result) {
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_LONG).show();
                } else if (result.isSuccess()) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showException(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                showException(cex);
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });

    }
}
