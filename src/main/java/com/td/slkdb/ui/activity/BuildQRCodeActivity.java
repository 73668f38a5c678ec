/*
 * Shows a payment QR code for an amount and channel, then checks whether it was paid and prints
 * receipts. On creation it reads the channel and amount from the launching Intent and the merchant
 * identifiers from SPUtils. It posts these to the QR endpoint, draws the returned text as a bitmap
 * sized to the ImageView, and keeps the returned order number in ordNo. At the same time it binds
 * a printer service, whose proxy lands in woyouService. The check button posts the stored
 * identifiers and ordNo to the status endpoint; on success it prints stubs, then routes to
 * CashInActivity, to another package's activity, or closes every tracked activity.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.PayResultResponse;
import com.td.slkdb.model.reponse.QrCodeResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.PayResult2Json;
import com.td.slkdb.utils.QrScannerUtils;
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

@ContentView(R.layout.activity_build_qrcode)
public class BuildQRCodeActivity extends BaseActivity {

    /**
     * Its width and height at the moment the QR response arrives decide the size of the generated
     * bitmap.
     */
    @ViewInject(R.id.qrcode)
    private ImageView qrcode;

    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;
    @ViewInject(R.id.checkResult)
    private Button checkResult;
    /**
     * Set once in init and reused by both requests, so the status query sends exactly the
     * identifiers and amount that produced the QR code.
     */
    private String pay_channel;
    private String mer_id;
    private String mer_copy_no;
    private String terminal_no;
    private String pay_amt;
    /**
     * Set only when a QR response succeeds, and sent by checkPay as order_id.
     */
    private String ordNo;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; checkPay prints
     * only while it is non-null.
     */
    private IWoyouService woyouService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Starts the QR request and then the service binding; both complete asynchronously, so neither
     * waits for the other.
     */
    private void init() {
        Intent intent = getIntent();
        pay_channel = intent.getStringExtra("PAY_CHANNEL");
        // The merchant settings are read with empty-string defaults and sent as-is in both
        // requests.
        mer_id = (String) SPUtils.get(context, "mer_id", "");
        mer_copy_no = (String) SPUtils.get(context, "mer_copy_no", "");
        terminal_no = (String) SPUtils.get(context, "terminal_no", "");
        pay_amt = intent.getStringExtra("PAY_AMT");
        qrcode(pay_channel, mer_id, mer_copy_no, terminal_no, pay_amt);

        //AIDL调用服务流程
        Intent mIntent = new Intent();
        mIntent.setPackage("woyou.aidlservice.jiuiv5");
        mIntent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // The service is started and also bound with BIND_AUTO_CREATE; connService receives the
        // binder later, so printing is unavailable until then.
        startService(mIntent);
        bindService(mIntent, connService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in init; it must be the same connService instance, which is
        // why that connection is kept in a field.
        unbindService(connService);
    }

    /**
     * Posts the payment parameters to the QR endpoint with an empty pay_sign, and shows a progress
     * dialog that xUtils dismisses in onFinished after success, error or cancel alike.
     */
    private void qrcode(String pay_channel, String mer_id, String mer_copy_no, String terminal_no, String pay_amt) {
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/qrCode.do");
        baseRequestParam.addQueryStringParameter("pay_channel", pay_channel);
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("pay_amt", pay_amt);
        baseRequestParam.addQueryStringParameter("pay_sign", "");
        ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new Callback.CommonCallback<QrCodeResponse>() {
            @Override
            public void onSuccess(QrCodeResponse baseResponse) {
                // Only a successful response draws the code and records the order number; the
                // server message is toasted either way.
                if (baseResponse.isSuccess()) {
                    Bitmap bitmap = QrScannerUtils.createQRImage(baseResponse.getObj().getQrcode(), qrcode.getWidth(), qrcode.getHeight());
                    qrcode.setImageBitmap(bitmap);
                    ordNo = baseResponse.getObj().getOrd();
                }
                Toast.makeText(context, baseResponse.getRspmsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to BaseActivity's showException, and onFinished still closes the
                // dialog.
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
     * Closes this screen only, leaving the activities beneath it on the back stack.
     */
    @Event(value = R.id.left_linear, type = View.OnClickListener.class)
    private void leftPress(View v) {
        finish();
    }

    /**
     * Opens MainActivity and finishes this screen so it does not stay beneath it.
     */
    @Event(value = R.id.right_linear, type = View.OnClickListener.class)
    private void rightPress(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Event(value = R.id.checkResult, type = View.OnClickListener.class)
    private void checkButton(View v) {
        checkPay();
    }

    /**
     * Queries the payment status of ordNo with the same merchant identifiers and amount as the QR
     * request and an empty sign; each tap sends a new query.
     */
    private void checkPay() {
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/statusQry.do");
        baseRequestParam.addQueryStringParameter("mer_id", mer_id);
        baseRequestParam.addQueryStringParameter("mer_copy_no", mer_copy_no);
        baseRequestParam.addQueryStringParameter("terminal_no", terminal_no);
        baseRequestParam.addQueryStringParameter("ord_amt", pay_amt);
        baseRequestParam.addQueryStringParameter("order_id", ordNo);
        baseRequestParam.addQueryStringParameter("sign", "");
        ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        x.http().post(baseRequestParam, new Callback.CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(final PayResultResponse s) {
                // On success the path depends on the printer binding: if bound, the merchant stub
                // prints and a dialog gates the cardholder stub and navigation; if not, navigation
                // happens at once.
                if (s.isSuccess()) {
                    Toast.makeText(context, s.getRspmsg(), Toast.LENGTH_SHORT).show();


                    if (woyouService != null) {
                        // Flag 1 selects the merchant header in doPrint; the print runs on a pool
                        // thread, so the dialog is shown without waiting for it.
                        doPrint(s, "1");
                        // The dialog is non-cancelable, so the OK button is the only way on, and
                        // the cardholder stub and navigation always happen together.
                        new AlertDialog.Builder(context)
                                .setTitle("温馨提示").setMessage("点击确定打印持卡人存单").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Flag 2 prints the cardholder stub before this screen navigates
                                // away.
                                doPrint(s, "2");
                                dialog.dismiss();

                                Log.e("pay_mode=====", String.valueOf(
                                        SPUtils.get(context, "pay_mode", 0)));
                                // A pay_mode of 0 returns to CashInActivity; any other value hands
                                // the outcome to the package named in the package_name setting.
                                if ((int) SPUtils.get(context, "pay_mode", 0) == 0) {
                                    toCashIn();
                                } else {
                                    String packageName = SPUtils.get(context, "package_name", "").toString();
                                    // An empty package name closes every activity tracked by
                                    // ActivityManager without passing the result anywhere.
                                    if (packageName.length() == 0) {
                                        ActivityManager.getInstance().finishAll();
                                    } else {
                                        Intent intent = new Intent();
                                        // The target class is the package name plus .BActivity,
                                        // e.g. com.example.app becomes com.example.app.BActivity,
                                        // and the status response goes along as JSON in the
                                        // payResult extra.
                                        intent.setComponent(new ComponentName(packageName,
                                                packageName + ".BActivity"));
                                        intent.putExtra("payResult", PayResult2Json.pay2Json(s));
                                        startActivity(intent);
                                        ActivityManager.getInstance().finishAll();
                                    }
                                }
                            }
                        }).setCancelable(false).create().show();
                    } else {
                        // Same routing as the dialog's OK path, taken when no printer is bound, so
                        // nothing prints.
                        if ((int) SPUtils.get(context, "pay_mode", 0) == 0) {
                            toCashIn();
                        } else {
                            String packageName = SPUtils.get(context, "package_name", "").toString();
                            if (packageName.length() == 0) {
                                ActivityManager.getInstance().finishAll();
                            } else {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(packageName,
                                        packageName + ".BActivity"));
                                intent.putExtra("payResult", PayResult2Json.pay2Json(s));
                                startActivity(intent);
                                ActivityManager.getInstance().finishAll();
                            }
                        }
                    }
                } else if (!s.isSuccess()) {
                    Toast.makeText(context, s.getRspmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Ends the QR flow by opening CashInActivity and finishing this screen.
     */
    private void toCashIn() {
        startActivity(new Intent(this, CashInActivity.class));
        finish();
    }

    /**
     * 连接服务
     */
    private ServiceConnection connService = new ServiceConnection() {

        // Called on the main thread once binding succeeds; it turns the binder into the AIDL proxy
        // that doPrint uses.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
            System.err.println(woyouService + "woyouService");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // With the field cleared, checkPay skips printing and goes straight to navigation
            // until the service connects again.
            woyouService = null;

        }
    };

    /**
     * 打印方法
     */
    public void doPrint(final PayResultResponse s, final String flag) {
        final IWoyouService woyouService = this.woyouService;// 打印线程用开始时的连接，服务断开时字段会被置空

        // The same callback is passed to every printer call; only onReturnString does anything (it
        // logs), so per-call results and raised errors are otherwise ignored.
        final ICallback callback = new ICallback.Stub() {

            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
            }

            @Override
            public void onReturnString(String value) throws RemoteException {
                System.err.println("printlength:" + value);
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {
            }
        };

        //最好也要放在一个后台线程里面执行!
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // getData must run before any sendRAWData call because it fills the byte
                    // fields read below; calling it here also keeps the encoding off the main
                    // thread.
                    getData(s);
                    woyouService.setAlignment(1, callback);

                    // The icon defaults to the first drawable and is replaced for order_type 1 to
                    // 5; any other code keeps the default, e.g. "2" selects the second case.
                    int payIcon = R.drawable.alipay_printer;
                    String icon_id = s.getObj().getOrder_type();
                    switch (icon_id) {
                        case "1":
                            payIcon = R.drawable.alipay_printer;
                            break;
                        case "2":
                            payIcon = R.drawable.wechat_printer;
                            break;
                        case "3":
                            payIcon = R.drawable.baidu_printer;
                            break;
                        case "4":
                            payIcon = R.drawable.jd_printer;
                            break;
                        case "5":
                            payIcon = R.drawable.qq_printer;
                            break;
                    }
                    // The icon is decoded from resources on every print and sent at the alignment
                    // set just before.
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), payIcon);
                    woyouService.printBitmap(mBitmap, callback);

                    woyouService.lineWrap(1, callback);
                    /**
                     * 判断打印商户存根还是持卡人存根:
                     * flag为"1"就是商户存根
                     * flag为"2"就是持卡人存根
                     */
                    if (flag.equals("1")) {

                        // The stub header is sent at size 17 and followed by a separator at 19; a
                        // flag other than "1" or "2" prints no header or separator.
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17f, callback);
                        woyouService.sendRAWData(Exmersaveroot, callback);

                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19f, callback);
                        woyouService.printText("----------------------------------------", callback);


                    } else if (flag.equals("2")) {

                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17f, callback);
                        woyouService.sendRAWData(Exusersaveroot, callback);

                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19f, callback);
                        woyouService.printText("----------------------------------------", callback);
                    }

                    woyouService.lineWrap(1, callback);
                    //商户名
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19f, callback);
                    // Each label is sent at size 19 and its value at 24 or larger, so every field
                    // sets the size again before sending its bytes.
                    woyouService.sendRAWData(ExmerchantName, callback);

                    woyouService.lineWrap(1, callback);
                    //商户名称内容
                    woyouService.setFontSize(24f, callback);
                    woyouService.sendRAWData(ExmerchantNamedata, callback);

                    woyouService.lineWrap(1, callback);
                    //商户号
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19f, callback);
                    woyouService.sendRAWData(ExmerchantNo, callback);
                    //商户号内容
                    woyouService.setFontSize(24f, callback);
                    // No lineWrap separates this value from its label, unlike the merchant name,
                    // which gets its own line.
                    woyouService.sendRAWData(ExmerchantNodata, callback);

                    woyouService.lineWrap(1, callback);
                    //终端号

                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19f, callback);
                    woyouService.sendRAWData(ExtrmmodNo, callback);

                    woyouService.setFontSize(24f, callback);

                    woyouService.sendRAWData(ExtrmmodNodata, callback);
                    //操作员
                    woyouService.setAlignment(2, callback);
                    woyouService.setFontSize(19f, callback);

                    woyouService.sendRAWData(Exoperator, callback);

                    woyouService.setFontSize(24f, callback);

                    woyouService.sendRAWData(Exoperatordata, callback);
                    woyouService.setAlignment(0, callback);

                    woyouService.lineWrap(1, callback);

                    //交易类型

                    woyouService.setFontSize(19f, callback);
                    woyouService.sendRAWData(ExtradeType, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(22f, callback);

                    woyouService.sendRAWData(ExtradeTypedata, callback);
                    woyouService.lineWrap(1, callback);

                    woyouService.setFontSize(19f, callback);
                    // This separator and the order label follow at size 19 with no wrap in
                    // between.
                    woyouService.printText("----------------------------------------", callback);
                    //订单号
                    woyouService.sendRAWData(ExorderNo, callback);

                    woyouService.setFontSize(24f, callback);

                    woyouService.sendRAWData(ExorderNodata, callback);

                    woyouService.lineWrap(1, callback);
                    //日期/时间
                    woyouService.setFontSize(24f, callback);

                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19f, callback);

                    // The date label is sent at 19 and its value at 24 on the same run of output
                    // before the wrap.
                    woyouService.sendRAWData(ExdateTime, callback);

                    woyouService.setFontSize(24f, callback);

                    woyouService.sendRAWData(ExdateTimedata, callback);


                    woyouService.lineWrap(1, callback);
                    //金额

                    woyouService.sendRAWData(ExtradeAmount, callback);
                    woyouService.lineWrap(1, callback);


                    woyouService.setFontSize(28f, callback);

                    // The amount value is printed at 28, the largest size on the receipt, on its
                    // own line; e.g. an order_amt of 0.01 prints as RMB 0.01.
                    woyouService.sendRAWData(ExtradeAmountdata, callback);

                    woyouService.lineWrap(1, callback);
                    //备注:

                    woyouService.setFontSize(19f, callback);

                    // Only the remark label is sent; no value bytes follow it before the
                    // separator.
                    woyouService.sendRAWData(Exremark, callback);

                    woyouService.lineWrap(1, callback);
                    woyouService.printText("----------------------------------------", callback);

                    //持卡人签名:

                    woyouService.sendRAWData(ExcardHolder, callback);

                    // Four blank lines leave space for a signature above the short centred rule.
                    woyouService.lineWrap(4, callback);

                    woyouService.setAlignment(1, callback);
                    woyouService.printText("------------------------", callback);


                    woyouService.lineWrap(1, callback);
                    //本人确认以上交易,同意将其记录

                    woyouService.setFontSize(17, callback);

                    // The consent line is sent at size 17, the smallest size used on the receipt.
                    woyouService.sendRAWData(Exagree, callback);


                    woyouService.lineWrap(1, callback);
                    //设置打印内容居中
                    woyouService.setAlignment(1, callback);

                    Bitmap mBit = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ewm_printer);

                    // The closing image is printed centred, then blank lines are fed after it.
                    woyouService.printBitmap(mBit, callback);
                    //打印空白行
                    woyouService.lineWrap(1, callback);
                    woyouService.lineWrap(4, callback);


                } catch (RemoteException e) {
                    // A RemoteException stops the rest of the receipt partway through; only a
                    // stack trace is logged, and the payment flow continues unaffected.
                    e.printStackTrace();
                }

            }

        });

    }

    //商户存根
    public byte[] Exmersaveroot;
    //持卡人存根
    public byte[] Exusersaveroot;
    //商户名内容
    public byte[] ExmerchantNamedata;
    //商户号:
    public byte[] ExmerchantNo;
    //商户号
    public byte[] ExmerchantNodata;
    //终端号
    public byte[] ExtrmmodNo;
    //终端号内容
    public byte[] ExtrmmodNodata;

    //商户名
    public byte[] ExmerchantName;

    //操作员
    public byte[] Exoperator;

    //操作员内容
    public byte[] Exoperatordata;

    //交易类型
    public byte[] ExtradeType;
    //交易类型内容
    public byte[] ExtradeTypedata;

    //订单号
    public byte[] ExorderNo;
    //订单号内容
    public byte[] ExorderNodata;
    //日期/时间
    public byte[] ExdateTime;
    //日期/时间 内容
    public byte[] ExdateTimedata;
    //金额
    public byte[] ExtradeAmount;
    //金额内容
    public byte[] ExtradeAmountdata;
    //备注
    public byte[] Exremark;
    //备注内容
    public byte[] Exremarkdata;

    //持卡人签名
    public byte[] ExcardHolder;

    //本人确认以上交易,同意将其记录

    public byte[] Exagree;

    /**
     * JSON in the shape of a status response: rspcod and rspmsg, plus an obj holding the merchant
     * name, terminal number, pay type, order, amount, time and order_type fields that getData and
     * doPrint read.
     */
    String returnString = "{\"rows\":null,\"total\":0,\"rspcod\":\"200\",\"rspmsg\":\"用户支付状态成功\",\"url\":\"\",\"obj\":{\"sign\":\"0008e9d405317891c0206a2fbb935139\",\"orderNumberdata\":\"ORD749870364892463104\",\"cod\":\"00\",\"terminalno\":\"60001215\",\"merchantNamedata\":\"哥哥就是牛\",\"payType\":\"二维码支付\",\"ord\":\"ORD749870364892463104\",\"order_amt\":\"0.01\",\"msg\":\"用户支付状态成功\",\"order_type\":\"2\",\"dateTimedata\":\"2016/07/04 15:40:22\"}}";

    /**
     * Builds fixed labels and value strings from the response obj and settings, then encodes each
     * one to GB2312 into the public byte fields that doPrint sends raw; every call overwrites all
     * the fields.
     */
    public void getData(PayResultResponse s) {

        //商户存根
        String mersaveroot = "商户存根                           请妥善保管";
        //持卡人存根
        String usersaveroot = "持卡人存根                         请妥善保管";
        //商户名
        String merchantName = "商户名";
        //商户名内容
        String merchantNamedata = s.getObj().getMerchantNamedata();
        //商户号:
        String merchantNo = "商户号";
        //商户号
        String merchantNodata = SPUtils.get(context, "mer_copy_no", "").toString();
        //终端号
        String trmmodNo = "终端号";
        //终端号内容
        String trmmodNodata = s.getObj().getTerminalno();
        //操作员
        String operator = "          操作员";
        //操作员内容
        String operatordata = "001";
        //交易类型
        String tradeType = "交易类型";
        //交易类型内容
        String tradeTypedata = s.getObj().getPayType();

        // The printed order number comes from the status response's obj, not from the ordNo kept
        // from the QR request.
        String orderNo = "订单号";

        String orderNodata = s.getObj().getOrd();
        //日期/时间
        String dateTime = "日期/时间";
        //日期/时间 内容
        String dateTimedata = s.getObj().getDateTimedata();
        //金额
        String tradeAmount = "金额";
        //金额内容
        String tradeAmountdata = "RMB " + s.getObj().getOrder_amt();
        //备注
        String remark = "备注";
        //备注内容
        String remarkdata = "";
        //持卡人签名
        String cardHolder = "持卡人签名";
        //本人确认以上交易,同意将其记录

        String agree = "本人确认以上交易,同意将其记录本卡账户";
        // The text is encoded here so the printer receives GB2312 bytes through sendRAWData,
        // whereas the separators are sent as strings through printText.
        try {
            //商户存根
            Exmersaveroot = mersaveroot.getBytes("gb2312");
            //持卡人存根
            Exusersaveroot = usersaveroot.getBytes("gb2312");
            //商户名内容
            ExmerchantName = merchantName.getBytes("gb2312");
            // Labels are fixed text; the values come from the response obj, except the merchant
            // number, which comes from the mer_copy_no setting.
            ExmerchantNamedata = merchantNamedata.getBytes("gb2312");
            //商户号:
            ExmerchantNo = merchantNo.getBytes("gb2312");
            //商户号
            ExmerchantNodata = merchantNodata.getBytes("gb2312");
            //终端号
            ExtrmmodNo = trmmodNo.getBytes("gb2312");
            //终端号内容
            ExtrmmodNodata = trmmodNodata.getBytes("gb2312");
            //操作员
            Exoperator = operator.getBytes("gb2312");
            //操作员内容
            Exoperatordata = operatordata.getBytes("gb2312");
            //交易类型
            ExtradeType = tradeType.getBytes("gb2312");
            //交易类型内容
            ExtradeTypedata = tradeTypedata.getBytes("gb2312");
            //订单号
            ExorderNo = orderNo.getBytes("gb2312");
            //订单号内容
            ExorderNodata = orderNodata.getBytes("gb2312");
            //日期/时间
            ExdateTime = dateTime.getBytes("gb2312");
            //日期/时间 内容
            ExdateTimedata = dateTimedata.getBytes("gb2312");
            //金额
            ExtradeAmount = tradeAmount.getBytes("gb2312");
            //金额内容
            ExtradeAmountdata = tradeAmountdata.getBytes("gb2312");
            //备注
            Exremark = remark.getBytes("gb2312");
            //备注内容
            Exremarkdata = remarkdata.getBytes("gb2312");
            //持卡人签名
            ExcardHolder = cardHolder.getBytes("gb2312");
            //本人确认以上交易,同意将其记录

            Exagree = agree.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {

            // If the charset is unavailable, encoding stops at the first field; the remaining
            // fields keep whatever they held before, and doPrint still sends them.
            e.printStackTrace();

        }
    }

}
