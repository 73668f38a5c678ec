/*
 * Shows the amount and order number of a payment handed over by Intent, queries the payment status
 * from the server when the submit button is pressed, and on success prints receipts and moves on.
 * At start it binds the woyou printer service. The connection callback sets woyouService, and
 * checkPay reads a null value there as the signal to skip printing. doPrint runs on a pool thread:
 * it first calls getData to fill the shared byte[] fields with GB2312 text, then sends them to the
 * printer in layout order. After a successful query the stored pay_mode and package_name decide
 * the next step: return to CashInActivity, hand off to another app's BActivity, or close all
 * tracked activities.
 */
package com.td.slkdb.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.PayResultResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.PayResult2Json;
import com.td.slkdb.utils.SPUtils;
import com.td.slkdb.utils.ThreadPoolManager;

import java.io.UnsupportedEncodingException;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

@ContentView(R.layout.activity_payment_result)
public class PayResultActivity extends BaseActivity {
    @ViewInject(R.id.cashinAmount)
    private TextView cashinAmount;
    @ViewInject(R.id.orderNumber)
    private TextView orderNumber;
    @ViewInject(R.id.submit)
    private Button submit;

    /**
     * 获取到的信息
     */
    private String mer_id;// 商家id
    private String mer_copy_no;// 商家副编号
    private String terminal_no;// 终端号
    private String amount;// 订单金额
    private String pay_code;// 支付方式
    private String ordNo;// 订单号
    private IWoyouService woyouService;//打印服务

    /**
     * GB2312-encoded receipt labels and values. getData writes them on the print pool thread, and
     * doPrint reads them right after on that same thread; each label field is paired with a
     * ...data field holding its value.
     */
    public byte[] Exmersaveroot;
    public byte[] Exusersaveroot;
    public byte[] ExmerchantName;
    public byte[] ExmerchantNamedata;
    public byte[] ExmerchantNo;
    public byte[] ExmerchantNodata;
    public byte[] ExtrmmodNo;
    public byte[] ExtrmmodNodata;
    public byte[] Exoperator;
    public byte[] Exoperatordata;
    public byte[] ExtradeType;
    public byte[] ExtradeTypedata;
    public byte[] ExorderNo;
    public byte[] ExorderNodata;
    public byte[] ExdateTime;
    public byte[] ExdateTimedata;
    public byte[] ExtradeAmount;
    public byte[] ExtradeAmountdata;
    public byte[] Exremark;
    public byte[] Exremarkdata;
    public byte[] ExcardHolder;
    public byte[] Exagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 获取到传递过来的相关参数
     */
    private void init() {
        // 获取intent传递过来的数据
        Intent intent = getIntent();
        // All six extras are required, and each is later sent as a query parameter in checkPay.
        mer_id = intent.getStringExtra("mer_id");
        mer_copy_no = intent.getStringExtra("mer_copy_no");
        terminal_no = intent.getStringExtra("terminal_no");
        amount = intent.getStringExtra("amount");
        pay_code = intent.getStringExtra("pay_code");
        ordNo = intent.getStringExtra("ordNo");
        // TextUtils.isEmpty treats both null and "" as missing, so any absent extra shows the
        // toast and finishes the activity.
        if (TextUtils.isEmpty(mer_id) || TextUtils.isEmpty(mer_copy_no) || TextUtils.isEmpty(terminal_no)
                || TextUtils.isEmpty(amount) || TextUtils.isEmpty(pay_code) || TextUtils.isEmpty(ordNo)) {
            Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_LONG).show();
            finish();
        }
        cashinAmount.setText(amount);
        orderNumber.setText(ordNo);

        //打印服务开启
        Intent mIntent = new Intent();
        // The printer service is addressed explicitly by package and action, since newer Android
        // versions reject implicit service intents.
        mIntent.setPackage("woyou.aidlservice.jiuiv5");
        mIntent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Starting the service before binding gives it a lifetime of its own, not one that lasts
        // only while this activity holds the binding.
        startService(mIntent);
        bindService(mIntent, connService, Context.BIND_AUTO_CREATE);
    }

    //连接打印服务时使用
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the binder in the AIDL proxy whose methods doPrint calls.
            woyouService = IWoyouService.Stub.asInterface(iBinder);
            System.err.println(woyouService + "woyouService");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field sends later successful queries down the no-print path; a print
            // job already queued keeps the reference it copied in doPrint.
            woyouService = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑打印服务
        unbindService(connService);
    }

    /**
     * 点击查询，返回查询到的相应支付结果
     */
    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void checkPay(View v) {

        // The status query is a POST whose fields travel as query-string parameters: merchant id,
        // sub-number, terminal, the amount as ord_amt and the order number as order_id.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/statusQry.do");
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("ord_amt", amount);
        baseRequestParam.addQueryStringParameter("order_id", ordNo);
        baseRequestParam.addQueryStringParameter("sign", "");
        // The spinner stays up until onFinished dismisses it, which xUtils calls after success,
        // error or cancel alike.
        final ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new Callback.CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(final PayResultResponse result) {

                // A failed query only shows the server's message and leaves the activity open for
                // another try; both branches toast getRspmsg.
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_SHORT).show();
                } else if (result.isSuccess()) {
                    Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_SHORT).show();
                    // With no printer bound, the receipt is skipped and the routing below runs at
                    // once.
                    if (woyouService == null) {
                        //非商米设备不打印
                        //直接进入收银界面
                        if((int) SPUtils.get(context,"pay_mode",0)==0){
                            toCashIn();
                        }else{
                            String pName = SPUtils.get(context, "package_name", "").toString();
                            if(pName.length() == 0){
                                ActivityManager.getInstance().finishAll();
                            }else{
                                Intent intent = new Intent();
                                // The target is built from the stored package name, so a value P
                                // launches P.BActivity, with the result serialized by
                                // PayResult2Json under the key payResult.
                                ComponentName cn = new ComponentName(pName, pName + ".BActivity");
                                intent.setComponent(cn);
                                intent.putExtra("payResult",PayResult2Json.pay2Json(result));
                                startActivity(intent);
                                // finishAll runs right after startActivity, so this app's tracked
                                // screens close while the other app comes forward.
                                ActivityManager.getInstance().finishAll();
                            }
                        }
                    } else {
                        // The merchant copy ("1") prints first. doPrint only queues the job, so
                        // the dialog appears without waiting for printing to end.
                        doPrint(result, "1");
                        // The dialog cannot be cancelled, so the only way on is the confirm
                        // button. It queues the cardholder copy ("2") and then takes the same
                        // routing as the no-printer branch.
                        new AlertDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setMessage("点击确定打印持卡人存单")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        doPrint(result, "2");
                                        dialog.dismiss();
                                        Log.e("pay_mode=====", String.valueOf(SPUtils.get(context, "pay_mode", 0)));
                                        if((int) SPUtils.get(context,"pay_mode",0)==0){
                                            toCashIn();
                                        }else{
                                            String pName = SPUtils.get(context, "package_name", "").toString();
                                            if(pName.length() == 0){
                                                ActivityManager.getInstance().finishAll();
                                            }else{
                                                Intent intent = new Intent();
                                                ComponentName cn = new ComponentName(pName, pName + ".BActivity");
                                                intent.setComponent(cn);
                                                intent.putExtra("payResult",PayResult2Json.pay2Json(result));
                                                startActivity(intent);
                                                ActivityManager.getInstance().finishAll();
                                            }
                                        }
                                    }
                                })
                                .setCancelable(false).create().show();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parsing failures go to showException; the spinner is still dismissed
                // in onFinished.
                showException(ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });


    }

    /**
     * 跳到收银页面
     */
    private void toCashIn() {
        // Finishes this screen after opening cash-in, so back does not return to the paid order.
        Intent intent = new Intent(PayResultActivity.this, CashInActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Prints one receipt copy asynchronously. Flag "1" adds the merchant-stub heading, "2" adds
     * the cardholder-stub heading, and any other value prints only the shared body. The service
     * reference is captured before the task is queued, so it must be non-null at call time. Each
     * printer command is a remote call whose outcome reaches only the callback below.
     */
    public void doPrint(final PayResultResponse response,final String flag) {
        final IWoyouService woyouService = this.woyouService;// 打印线程用开始时的连接，服务断开时字段会被置空
        // The callback ignores run results and raised errors; only returned strings are written to
        // stderr.
        ICallback callback = new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
            }

            @Override
            public void onReturnString(final String result) throws RemoteException {
                System.err.println("printlength:" + result);
            }

            @Override
            public void onRaiseException(int code, final String msg) throws RemoteException {
            }
        };

        ThreadPoolManager.getInstance().executeTask(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getData refills the shared Ex* fields just before they are sent; the
                            // two jobs queued for one payment encode the same response, so they
                            // write the same bytes.
                            getData(response);
                            woyouService.setAlignment(1, callback);
                            //设置logo
                            int type = 0;
                            //1:支付宝 2:微信 3：百度 4：京东 5：QQ
                            String order_type = response.getObj().getOrder_type();
                            switch (order_type){
                                case "1":
                                    type = 0;
                                    break;
                                case "2":
                                    type = 1;
                                    break;
                                case "3":
                                    type = 2;
                                    break;
                                case "4":
                                    type = 3;
                                    break;
                                case "5":
                                    type = 4;
                                    break;
                                default:
                                    type = -1;
                                    break;
                            }
                            int res;
                            switch (type){
                                case 0:
                                    res = R.drawable.alipay_printer;
                                    break;
                                case 1:
                                    res = R.drawable.wechat_printer;
                                    break;
                                case 2:
                                    res = R.drawable.baidu_printer;
                                    break;
                                case 3:
                                    res = R.drawable.jd_printer;
                                    break;
                                case 4:
                                    res = R.drawable.qq_printer;
                                    break;
                                default:
                                    res = R.drawable.alipay_printer;
                                    break;
                            }
                            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), res);
                            woyouService.printBitmap(mBitmap, callback);
                            woyouService.lineWrap(1, callback);
                            // The heading line differs per copy; everything from the next lineWrap
                            // on is shared by both copies.
                            if (flag.equals("1")) {
                                woyouService.setAlignment(0, callback);
                                woyouService.setFontSize(17, callback);
                                woyouService.sendRAWData(Exmersaveroot, callback);
                                woyouService.lineWrap(1, callback);
                                woyouService.setFontSize(19, callback);
                                woyouService.printText("----------------------------------------", callback);
                            } else if (flag.equals("2")) {
                                woyouService.setAlignment(0, callback);
                                woyouService.setFontSize(17, callback);
                                woyouService.sendRAWData(Exusersaveroot, callback);
                                woyouService.lineWrap(1, callback);
                                woyouService.setFontSize(19, callback);
                                woyouService.printText("----------------------------------------", callback);
                            }


                            woyouService.lineWrap(1, callback);
                            woyouService.setAlignment(0, callback);
                            woyouService.setFontSize(19, callback);
                            // Labels and values go out as raw GB2312 bytes through sendRAWData,
                            // each value in a larger font than its label; printText is used only
                            // for the ASCII rule lines.
                            woyouService.sendRAWData(ExmerchantName, callback);//  商户名
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(24, callback);
                            woyouService.sendRAWData(ExmerchantNamedata, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setAlignment(0, callback);
                            woyouService.setFontSize(19, callback);
                            woyouService.sendRAWData(ExmerchantNo, callback);//  商户号
                            woyouService.setFontSize(24, callback);
                            woyouService.sendRAWData(ExmerchantNodata, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setAlignment(0, callback);
                            woyouService.setFontSize(19, callback);

                            // No lineWrap comes between the terminal value and the operator label,
                            // so both print on one line; the operator label's leading spaces set
                            // the gap.
                            woyouService.sendRAWData(ExtrmmodNo, callback);//  终端号
                            woyouService.setFontSize(24, callback);
                            woyouService.sendRAWData(ExtrmmodNodata, callback);

                            woyouService.setAlignment(2, callback);
                            woyouService.setFontSize(19, callback);
                            woyouService.sendRAWData(Exoperator, callback);//  操作员

                            woyouService.setFontSize(24, callback);
                            woyouService.sendRAWData(Exoperatordata, callback);
                            woyouService.setAlignment(0, callback);
                            woyouService.lineWrap(1, callback);

                            woyouService.setFontSize(19, callback);
                            woyouService.sendRAWData(ExtradeType, callback);//  交易类型
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(22, callback);
                            woyouService.sendRAWData(ExtradeTypedata, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(19, callback);
                            woyouService.printText("----------------------------------------", callback);

                            woyouService.sendRAWData(ExorderNo, callback);//  订单号
                            woyouService.setFontSize(24, callback);
                            woyouService.sendRAWData(ExorderNodata, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(24, callback);
                            woyouService.setAlignment(0, callback);
                            woyouService.setFontSize(19, callback);
                            woyouService.sendRAWData(ExdateTime, callback);//  日期/时间
                            woyouService.setFontSize(24, callback);

                            woyouService.sendRAWData(ExdateTimedata, callback);
                            woyouService.lineWrap(1, callback);
                            // The amount value is printed at size 28, the largest on the receipt.
                            woyouService.sendRAWData(ExtradeAmount, callback);//  金额
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(28, callback);
                            woyouService.sendRAWData(ExtradeAmountdata, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(19, callback);
                            woyouService.sendRAWData(Exremark, callback);//  备注
                            woyouService.lineWrap(1, callback);
                            woyouService.printText("----------------------------------------", callback);

                            // lineWrap(4) leaves blank room for the signature above the short rule
                            // line.
                            woyouService.sendRAWData(ExcardHolder, callback);//  持卡人签名
                            woyouService.lineWrap(4, callback);
                            woyouService.setAlignment(1, callback);
                            woyouService.printText("------------------------", callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setFontSize(17, callback);
                            woyouService.sendRAWData(Exagree, callback);
                            woyouService.lineWrap(1, callback);
                            woyouService.setAlignment(1, callback);
                            Bitmap mBit = BitmapFactory.decodeResource(getResources(), R.mipmap.ewm_printer);
                            woyouService.printBitmap(mBit, callback);
                            woyouService.lineWrap(1, callback);
                            // The trailing line feeds push the paper past the last printed bitmap.
                            woyouService.lineWrap(4, callback);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }


    /**
     * Builds each label and value as text and stores its GB2312 encoding in the matching Ex*
     * field. Values come from response.getObj(), except the merchant number, read from the stored
     * mer_copy_no, and the operator, fixed at "001".
     */
    public void getData(PayResultResponse response) {
        // The padding spaces put the stub title and the keep-safely notice on one printed line.
        String mersaveroot = "商户存根                           请妥善保管";
        String usersaveroot = "持卡人存根                         请妥善保管";
        String merchantName = "商户名";
        // Every value read from response.getObj() must be non-null, since each one is encoded with
        // getBytes below.
        String merchantNamedata = response.getObj().getMerchantNamedata();
        String merchantNo = "商户号";
        String merchantNodata = SPUtils.get(context,"mer_copy_no","").toString();
        String trmmodNo = "终端号";
        String trmmodNodata = response.getObj().getTerminalno();
        String operator = "          操作员";
        String operatordata = "001";
        String tradeType = "交易类型";
        String tradeTypedata = response.getObj().getPayType();
        String orderNo = "订单号";
        String orderNodata = response.getObj().getOrd();
        String dateTime = "日期/时间";
        String dateTimedata = response.getObj().getDateTimedata();
        String tradeAmount = "金额";
        // An order_amt of 12.50 prints as "RMB 12.50".
        String tradeAmountdata = "RMB " + response.getObj().getOrder_amt();
        String remark = "备注";
        String remarkdata = "";
        String cardHolder = "持卡人签名";
        String agree = "本人确认以上交易,同意将其记录本卡账户";
        // GB2312 is available on Android, so the catch is not expected to run; if it did, fields
        // not yet reassigned would keep their earlier contents.
        try {
            Exmersaveroot = mersaveroot.getBytes("gb2312");
            Exusersaveroot = usersaveroot.getBytes("gb2312");

            ExmerchantName = merchantName.getBytes("gb2312");
            ExmerchantNamedata = merchantNamedata.getBytes("gb2312");
            ExmerchantNo = merchantNo.getBytes("gb2312");
            ExmerchantNodata = merchantNodata.getBytes("gb2312");
            ExtrmmodNo = trmmodNo.getBytes("gb2312");
            ExtrmmodNodata = trmmodNodata.getBytes("gb2312");
            Exoperator = operator.getBytes("gb2312");
            Exoperatordata = operatordata.getBytes("gb2312");
            ExtradeType = tradeType.getBytes("gb2312");
            ExtradeTypedata = tradeTypedata.getBytes("gb2312");
            ExorderNo = orderNo.getBytes("gb2312");
            ExorderNodata = orderNodata.getBytes("gb2312");
            ExdateTime = dateTime.getBytes("gb2312");
            ExdateTimedata = dateTimedata.getBytes("gb2312");
            ExtradeAmount = tradeAmount.getBytes("gb2312");
            ExtradeAmountdata = tradeAmountdata.getBytes("gb2312");
            Exremark = remark.getBytes("gb2312");
            Exremarkdata = remarkdata.getBytes("gb2312");
            ExcardHolder = cardHolder.getBytes("gb2312");
            Exagree = agree.getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
