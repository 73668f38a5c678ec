/*
 * Shows one order's details, fetched from the merchant back end by the order ID passed in the
 * Intent, and offers status re-query, refund and reverse actions for that order. Each action posts
 * a request through xUtils and, when it succeeds and the bound printer service is connected,
 * prints a merchant copy at once and then a cardholder copy after the user confirms a dialog.
 * Refund and reverse open PasswordCheckActivity first and run only when it returns RESULT_OK. Both
 * print paths first encode the receipt text into the shared Ex* byte fields, then send them to the
 * printer service in a fixed order on a pool thread.
 */
package com.td.slkdb.ui.activity;

import android.app.ActivityManager;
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.model.reponse.PayResultResponse;
import com.td.slkdb.model.reponse.RefundAndReverseResponse;
import com.td.slkdb.model.reponse.TradeInfoResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.SPUtils;
import com.td.slkdb.utils.ThreadPoolManager;

import java.io.UnsupportedEncodingException;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

@ContentView(R.layout.activity_trade_info)
public class TradeInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.orderNumber)
    private TextView orderNumber;
    @ViewInject(R.id.orderName)
    private TextView orderName;
    @ViewInject(R.id.agentName)
    private TextView agentName;
    @ViewInject(R.id.orderAmount)
    private TextView orderAmount;
    @ViewInject(R.id.refundAmount)
    private TextView refundAmount;
    @ViewInject(R.id.orderType)
    private TextView orderType;
    @ViewInject(R.id.buyerAccount)
    private TextView buyerAccount;
    @ViewInject(R.id.createTime)
    private TextView createTime;
    @ViewInject(R.id.termNo)
    private TextView termNo;
    @ViewInject(R.id.orderState)
    private TextView orderState;
    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;

    /**
     * Not annotated, so init() looks it up by hand with findViewById.
     */
    private TextView center_text;
    @ViewInject(R.id.reCheck)
    private Button reCheck;
    @ViewInject(R.id.refund)
    private Button refund;
    @ViewInject(R.id.reverse)
    private Button reverse;
    @ViewInject(R.id.ll_btn)
    private LinearLayout ll_btn;


    /**
     * Comes from the launching Intent. An empty value makes init() finish the screen without any
     * request.
     */
    private String orderID;
    /**
     * Stays null until getInfo() succeeds. The reCheck, refund and reverse handlers test it, so
     * taps before the details load do nothing.
     */
    private TradeInfoResponse.ObjEntity entity=null;
    /**
     * Holds the "1" default only until getInfo() replaces it with the server's order_type, which
     * may be null.
     */
    private String mType="1";
    private String mMode = "0";
    /**
     * Static, so the latest value written in init() is shared by every instance of this screen.
     * The print tasks read it on the pool thread to choose the logo bitmap, and any value outside
     * their switch falls back to the default logo.
     */
    private static String channel="支付宝";
    /**
     * Null until onServiceConnected runs and again after a disconnect. The success handlers test
     * it to decide between printing and finishing at once.
     */
    private IWoyouService         woyouService;

    // GB2312-encoded receipt fields sent to the printer
    public byte[] Exagree;
    /**
     * getData() or mData() overwrites all of these at the start of each print task, and the same
     * task reads them straight after. They are instance state shared by both print paths.
     */
    public byte[] ExcardHolder;
    public byte[] ExdateTime;
    public byte[] ExdateTimedata;
    public byte[] ExmerchantName;
    public byte[] ExmerchantNamedata;
    public byte[] ExmerchantNo;
    public byte[] ExmerchantNodata;
    public byte[] Exmersaveroot;
    public byte[] Exoperator;
    public byte[] Exoperatordata;
    public byte[] ExorderNo;
    public byte[] ExorderNodata;
    public byte[] Exremark;
    public byte[] Exremarkdata;
    public byte[] ExtradeAmount;
    public byte[] ExtradeAmountdata;
    public byte[] ExtradeType;
    public byte[] ExtradeTypedata;
    public byte[] ExtrmmodNo;
    public byte[] ExtrmmodNodata;
    public byte[] Exusersaveroot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the network request and the printer binding, happens in init()
        // after super.onCreate.
        init();
    }


    private void init() {
        // getStringExtra returns null when the extra is absent; the length check below relies on
        // the launcher always supplying it.
        orderID=getIntent().getStringExtra("orderID");
        channel=getIntent().getStringExtra("channel");
        // The title view sits outside the injected fields and is set to the fixed "订单详情" title.
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("订单详情");
        // Only an empty ID is rejected. finish() does not return from init(), so the listeners and
        // the service binding below still run in that case.
        if(orderID.length()==0){
            finish();
        }else{
            getInfo();
        }
        // Both header areas route to onClick, which tells them apart by view ID.
        left_linear.setOnClickListener(this);
        right_linear.setOnClickListener(this);

        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        manager.getRunningServices(30);
        // The Intent names only the printer service's package and action, which Android requires
        // for an implicit service Intent.
        Intent localIntent = new Intent();
        localIntent.setPackage("woyou.aidlservice.jiuiv5");
        localIntent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Starting the service as well as binding it keeps it running on its own after
        // unbindService in onDestroy.
        startService(localIntent);
        // Binding is asynchronous, so woyouService stays null until connService.onServiceConnected
        // is called on the main thread.
        bindService(localIntent, connService, Context.BIND_AUTO_CREATE);
    }

    /**
     * Keeps woyouService in step with the binding: set when the binder arrives, cleared when the
     * service process goes away.
     */
    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes later success handlers skip printing and just finish.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw IBinder in the IWoyouService proxy through which all the
            // print calls go.
            woyouService = IWoyouService.Stub.asInterface(service);
            System.err.println(woyouService + "woyouService");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in init(). Print tasks already queued keep their own captured
        // service reference.
        unbindService(connService);
    }

    @Event(value = R.id.reCheck, type = View.OnClickListener.class)
    private void toReCheck(View view){
        // entity is set only after a successful getInfo(), so this also guarantees that the order
        // ID and amount below exist.
        if(entity!=null){
            checkState();
        }
    }

    /**
     * Asks the server for the order's current status. On success it prints a merchant copy and a
     * cardholder copy through mPrint, which uses the PayResultResponse layout.
     */
    private void checkState() {
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/statusQry.do");
        // Merchant ID, copy number and terminal number come from stored preferences with "" as the
        // default, so a missing key is sent as an empty string.
        baseRequestParam.addQueryStringParameter("mer_id",SPUtils.get(context,"mer_id","").toString());
        baseRequestParam.addQueryStringParameter("mer_copy_no",SPUtils.get(context,"mer_copy_no","").toString());
        baseRequestParam.addQueryStringParameter("terminal_no",SPUtils.get(context,"terminal_no","").toString());
        // Unlike the other requests, these go as query-string parameters even though the call is a
        // POST.
        baseRequestParam.addQueryStringParameter("ord_amt",entity.getOrder_amt());
        baseRequestParam.addQueryStringParameter("order_id",entity.getOrder_id());
        baseRequestParam.addQueryStringParameter("sign","");

        // The modal progress dialog stays up until onFinished, which xUtils calls after success,
        // error or cancel alike.
        final ProgressDialog dialog = new ProgressDialog(context, 0);
        dialog.setMessage("请稍候");
        dialog.show();
        x.http().post(baseRequestParam, new CommonCallback<PayResultResponse>() {
            @Override
            public void onSuccess(final PayResultResponse result) {
                // The server message is shown as a toast in both the failure and the success
                // branch.
                if(!result.isSuccess()){
                    Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_SHORT).show();
                }else{
                    if(result.isSuccess()){
                        Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_SHORT).show();
                        // With no printer connection the screen closes straight after the toast,
                        // and no receipt is printed.
                        if(woyouService==null){
                            finish();
                        }else{
                            // Flag "1" gives the merchant-copy header. The print is queued on a
                            // pool thread, so the dialog below appears without waiting for it.
                            mPrint(result,"1");
                            // The dialog cannot be cancelled, so the only way past it is the
                            // confirm button, which prints the second copy and closes the screen.
                            new AlertDialog.Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("点击确定打印持卡人存单")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        // Flag "2" gives the cardholder-copy header. finish() runs
                                        // right after the task is queued, and the task goes on
                                        // printing on its own thread.
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPrint(result,"2");
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        }
                    }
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
                // Dismissing here rather than in onSuccess closes the progress dialog on every
                // outcome, including errors.
                dialog.dismiss();
            }
        });
    }


    @Event(value = R.id.refund, type = View.OnClickListener.class)
    private void toRefund(View view){
        if(entity!=null){
            // Request code 100 marks a refund, and onActivityResult maps it back to doRefund.
            startActivityForResult(new Intent(TradeInfoActivity.this, PasswordCheckActivity.class), 100);
        }
    }

    @Event(value = R.id.reverse, type = View.OnClickListener.class)
    private void toReverse(View view){
        if(entity!=null){
            // Request code 200 marks a reverse and leads to doReverse after a successful password
            // check.
            startActivityForResult(new Intent(TradeInfoActivity.this, PasswordCheckActivity.class), 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for example a cancelled password screen, leaves the
        // order untouched.
        if(requestCode == 100 && resultCode == RESULT_OK){
            doRefund();
        }else if (requestCode == 200 && resultCode == RESULT_OK){
            doReverse();
        }
    }

    private void doRefund(){
        // Posts a refund for the loaded order. The body carries the stored merchant and terminal
        // identity plus the order's ID, amount and sign.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/refund.do");
        baseRequestParam.addBodyParameter("mer_id",SPUtils.get(context,"mer_id","").toString());
        baseRequestParam.addBodyParameter("mer_copy_no",SPUtils.get(context,"mer_copy_no","").toString());
        baseRequestParam.addBodyParameter("terminal_no",SPUtils.get(context,"terminal_no","").toString());
        // Each of these reads entity, which the refund button has already checked is non-null.
        baseRequestParam.addBodyParameter("order_id",entity.getOrder_id());
        baseRequestParam.addBodyParameter("order_amt",entity.getOrder_amt());
        // The sign from the order-details response is passed back under the name ord_sign.
        baseRequestParam.addBodyParameter("ord_sign",entity.getSign());
        final ProgressDialog dialog = new ProgressDialog(context, 0);
        dialog.setMessage("请稍候");
        dialog.show();
        // The success flow matches checkState, but the receipts go through doPrint and getData,
        // which print an empty remark and use font size 17 for the labels.
        x.http().post(baseRequestParam, new CommonCallback<RefundAndReverseResponse>() {
            @Override
            public void onSuccess(final RefundAndReverseResponse result) {
                if(!result.isSuccess()){
                    Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_LONG).show();
                }else {
                    if(result.isSuccess()){
                        Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_LONG).show();
                        // Without a printer connection the screen closes right after the result
                        // toast.
                        if(woyouService==null){
                            finish();
                        }else{
                            // Merchant copy first. The cardholder copy follows only when the
                            // dialog below is confirmed.
                            doPrint(result,"1");
                            new AlertDialog.Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("点击确定打印持卡人存单")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Prints the cardholder copy and closes the screen
                                            // while the task is still queued or running.
                                            doPrint(result,"2");
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        }
                    }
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
                dialog.dismiss();
            }
        });
    }

    private void doReverse(){
        // Posts a reverse for the loaded order. Unlike refund, it sends no amount, and the order's
        // sign goes under the name pay_sign.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/reverse.do");
        baseRequestParam.addBodyParameter("mer_id",SPUtils.get(context,"mer_id","").toString());
        baseRequestParam.addBodyParameter("mer_copy_no",SPUtils.get(context,"mer_copy_no","").toString());
        baseRequestParam.addBodyParameter("terminal_no",SPUtils.get(context,"terminal_no","").toString());
        baseRequestParam.addBodyParameter("order_id",entity.getOrder_id());
        // Same sign value as the refund request, under a different parameter name.
        baseRequestParam.addBodyParameter("pay_sign",entity.getSign());
        final ProgressDialog dialog =new ProgressDialog(context, 0);
        dialog.setMessage("请稍候");
        dialog.show();
        x.http().post(baseRequestParam, new CommonCallback<RefundAndReverseResponse>() {
            @Override
            public void onSuccess(final RefundAndReverseResponse result) {
                if(!result.isSuccess()){
                    Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_LONG).show();
                }else {
                    if(result.isSuccess()){
                        Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_LONG).show();
                        // The result handling, printing and dialog steps are the same as in
                        // doRefund.
                        if(woyouService==null){
                            finish();
                        }else{
                            doPrint(result,"1");
                            new AlertDialog.Builder(context)
                                    .setTitle("温馨提示")
                                    .setMessage("点击确定打印持卡人存单")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            doPrint(result,"2");
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        }
                    }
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
                dialog.dismiss();
            }
        });
    }

    //获取订单详情
    private void getInfo() {
        // Loads the order details. Its success handler fills the text views, stores entity and
        // decides which action buttons to show.
        BaseRequestParam baseRequestParam = new BaseRequestParam("http://203.0.113.10:8080/tpa/services/app/mer/orderInfo.do");
        baseRequestParam.addBodyParameter("mer_id",SPUtils.get(context,"mer_id","").toString());
        baseRequestParam.addBodyParameter("mer_copy_no",SPUtils.get(context,"mer_copy_no","").toString());
        // terminal_no is sent as the fixed value "P" here, while the other requests send the
        // stored terminal number.
        baseRequestParam.addBodyParameter("terminal_no","P");
        baseRequestParam.addBodyParameter("order_id",orderID);
        baseRequestParam.addBodyParameter("ord_sign","");

        final ProgressDialog dialog = new ProgressDialog(context, 0);
        dialog.setMessage("请稍候");
        dialog.show();
        // The response is parsed into TradeInfoResponse, whose getObj() carries all the fields
        // shown.
        x.http().post(baseRequestParam, new CommonCallback<TradeInfoResponse>() {
            @Override
            public void onSuccess(final TradeInfoResponse result) {
                // On failure only a toast appears, entity stays null, and the action buttons do
                // nothing.
                if(!result.isSuccess()){
                    Toast.makeText(context,result.getRspmsg(), Toast.LENGTH_LONG).show();
                }else {
                    if(result.isSuccess()){
                        // The order number shown is the ID that was requested, not a value from
                        // the response.
                        orderNumber.setText(orderID);
                        orderName.setText(result.getObj().getOrder_name());
                        agentName.setText(result.getObj().getAgt_name());
                        orderAmount.setText(result.getObj().getOrder_amt());
                        refundAmount.setText(result.getObj().getOrder_refund_amt());

                        // Maps the server's order type to a display label. For example
                        // "BARCODE_PAY_OFFLINE" shows "扫码支付", and any other non-null value shows
                        // the same label as "QR_CODE_OFFLINE".
                        mType =result.getObj().getOrder_type();
                        String payType="";
                        // A null order type leaves payType as "", so the type field is shown
                        // blank.
                        if(null!=mType){
                            switch (mType){
                                case "QR_CODE_OFFLINE":
                                    payType="二维码支付";
                                    break;
                                case "BARCODE_PAY_OFFLINE":
                                    payType="扫码支付";
                                    break;
                                default:
                                    payType="二维码支付";
                                    break;
                            }
                        }

                        orderType.setText(payType);
                        buyerAccount.setText(result.getObj().getOrder_buyer_account());
                        createTime.setText(result.getObj().getOrder_create_time());
                        termNo.setText(result.getObj().getOrder_ter_no());
                        orderState.setText(result.getObj().getOrder_status());
                        // Set only after the views are filled. From this point the reCheck, refund
                        // and reverse handlers act.
                        entity=result.getObj();

                        String mState =result.getObj().getOrder_status();
                        // The status text decides which buttons are shown. Any status not listed
                        // keeps the visibility set in the layout.
                        switch (mState){
                            case "未支付":
                                reCheck.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                break;
                            case "处理中":
                                reCheck.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                break;
                            case "用户支付中":
                                reCheck.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                break;
                            case "等待支付":
                                reCheck.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                break;
                            // Only a successful payment shows refund and reverse. The four pending
                            // states above show only the re-query button and the button row.
                            case "支付成功":
                                reCheck.setVisibility(View.VISIBLE);
                                refund.setVisibility(View.VISIBLE);
                                reverse.setVisibility(View.VISIBLE);
                                ll_btn.setVisibility(View.VISIBLE);
                                break;
                            default:break;
                        }
                    }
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
                dialog.dismiss();
            }
        });
    }

    /**
     * Prints a refund or reverse receipt. flag "1" adds the merchant-copy header, "2" the
     * cardholder-copy header, and any other value prints no header. The printer calls run on a
     * pool thread, so the method returns at once.
     */
    public void doPrint(final RefundAndReverseResponse s,final String flag) {
        final IWoyouService woyouService = this.woyouService;// 打印线程用开始时的连接，服务断开时字段会被置空
        // The callback only logs returned strings. Success results and printer exceptions are
        // ignored, so the print sequence never waits on them.
        final ICallback callback = new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {

            }

            @Override
            public void onReturnString(String result) throws RemoteException {
                // Written to standard error only; nothing else reads it.
                System.err.println("printlength:" + result);
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {

            }
        };
        // Everything below runs off the main thread. The captured woyouService and the Ex* fields
        // are read there, and getData refills those fields just before use.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化---------------------------------------------------------------------------------------------------------------------------
                    getData(s);
                    // getData has filled the Ex* fields just before this, so every later
                    // sendRAWData call sends this response's values.
                    woyouService.setAlignment(1, callback);
                    int printImgId = R.drawable.alipay_printer;
                    // Picks the logo bitmap from the payment channel name. For example "微信"
                    // selects wechat_printer, and any unmatched value falls back to
                    // alipay_printer.
                    switch (channel){
                        case "支付宝":
                            printImgId = R.drawable.alipay_printer;
                            break;
                        case "微信":
                            printImgId = R.drawable.wechat_printer;
                            break;
                        case "百度":
                            printImgId = R.drawable.baidu_printer;
                            break;
                        case "4":
                            printImgId = R.drawable.jd_printer;
                            break;
                        case "5":
                            printImgId = R.drawable.qq_printer;
                            break;
                        default:
                            printImgId = R.drawable.alipay_printer;
                            break;
                    }
                    // Decodes the drawable on this worker thread each time and sends it as the
                    // receipt's first item.
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),printImgId);
                    woyouService.printBitmap(mBitmap, callback);
                    woyouService.lineWrap(1, callback);
                    //打印抬头---------------------------------------------------------------------------------------------------------------------------
                    if(flag.equals("1")){
                        // The header is the merchant-copy line, sent as GB2312 bytes through
                        // sendRAWData rather than printText, followed by a dashed rule at size 19.
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17, callback);
                        woyouService.sendRAWData(Exmersaveroot, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19, callback);
                        woyouService.printText("----------------------------------------",callback);
                    }else if(flag.equals("2")){
                        // Same layout as the merchant header, but with the cardholder-copy line.
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17, callback);
                        woyouService.sendRAWData(Exusersaveroot, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19, callback);
                        woyouService.printText("----------------------------------------",callback);
                    }
                    // This break runs for every flag, so a header-less print still gets a blank
                    // line after the logo.
                    woyouService.lineWrap(1, callback);
                    //商户名，商户号打印---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    // The labels here are printed at size 17 and their values at 24, each label on
                    // its own line above its value.
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(ExmerchantName, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExmerchantNamedata, callback);
                    woyouService.lineWrap(1, callback);

                    // The merchant number label and value share one line, with no break between
                    // the two sendRAWData calls.
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(ExmerchantNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExmerchantNodata, callback);
                    woyouService.lineWrap(1, callback);
                    //操作员---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(ExtrmmodNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExtrmmodNodata, callback);

                    // Terminal number and operator are sent with no line break between them, the
                    // operator part under a different alignment.
                    woyouService.setAlignment(2, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(Exoperator, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(Exoperatordata, callback);
                    //交易类型---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    // The break comes after the alignment change, which ends the terminal and
                    // operator line before the trade type block.
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(ExtradeType, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(22, callback);
                    woyouService.sendRAWData(ExtradeTypedata, callback);
                    woyouService.lineWrap(1, callback);
                    //订单号---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setFontSize(17, callback);
                    // Dashed rule between the trade type block and the order number.
                    woyouService.printText("----------------------------------------",callback);
                    woyouService.lineWrap(1, callback);

                    // The order number label is printed at the size 17 set just above, and its
                    // value at 24.
                    woyouService.sendRAWData(ExorderNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExorderNodata, callback);

                    woyouService.lineWrap(1, callback);
                    //日期时间---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setFontSize(24, callback);
                    // The size 24 set on the line before is replaced by 17 straight away, so only
                    // the 17 applies to the date label.
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(ExdateTime, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExdateTimedata, callback);
                    woyouService.lineWrap(1, callback);
                    //金额---------------------------------------------------------------------------------------------------------------------------
                    woyouService.sendRAWData(ExtradeAmount, callback);
                    // The amount value goes on its own line at size 28, the largest text on the
                    // receipt.
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(28, callback);
                    woyouService.sendRAWData(ExtradeAmountdata, callback);
                    woyouService.lineWrap(1, callback);

                    // Only the remark label is printed. Exremarkdata, which getData sets to empty,
                    // is never sent in this path.
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(Exremark, callback);
                    woyouService.lineWrap(1, callback);

                    // Closes the transaction details before the signature area.
                    woyouService.printText("----------------------------------------",callback);
                    //持卡人签名---------------------------------------------------------------------------------------------------------------------------
                    woyouService.lineWrap(1, callback);
                    // Four blank lines after the label leave room for a handwritten signature
                    // above the short rule.
                    woyouService.sendRAWData(ExcardHolder, callback);
                    woyouService.lineWrap(4, callback);

                    // The short rule and the consent text below it are printed under a different
                    // alignment from the details above.
                    woyouService.setAlignment(1, callback);
                    woyouService.printText("------------------------",callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(Exagree, callback);
                    woyouService.lineWrap(1, callback);
                    //获取二维码---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(1, callback);
                    // A fixed image resource, the same on every receipt, printed after the consent
                    // line.
                    Bitmap mBit = BitmapFactory.decodeResource(getResources(),R.mipmap.ewm_printer);
                    woyouService.printBitmap(mBit, callback);
                    woyouService.lineWrap(1, callback);
                    // Five trailing line feeds in total feed the paper past the last printed
                    // content.
                    woyouService.lineWrap(4, callback);
                } catch (RemoteException e) {
                    // A RemoteException from any printer call stops the rest of the sequence; it
                    // is only logged and the user is not told.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the two header areas wired up in init().
        switch (view.getId()){
            case R.id.left_linear:
                finish();
                break;
            case R.id.right_linear:
                // Calls the app's own com.td.slkdb.utils.ActivityManager, not
                // android.app.ActivityManager, and its finishAll runs before MainActivity starts.
                com.td.slkdb.utils.ActivityManager.getInstance().finishAll();
                startActivity(new Intent(this,MainActivity.class));
                break;
            default:break;
        }
    }

    public void getData(RefundAndReverseResponse s){
        // The spaces pad the two phrases of each copy header apart on one printed line.
        String mersaveroot = "商户存根                           请妥善保管";
        String usersaveroot = "持卡人存根                         请妥善保管";
        String merchantName = "商户名";
        // Values come from the refund or reverse response object. The merchant number instead
        // comes from the stored mer_copy_no preference.
        String merchantNamedata =s.getObj().getMerchantNamedata();
        String merchantNo = "商户号";
        String merchantNodata = SPUtils.get(context,"mer_copy_no","").toString();

        String trmmodNo = "终端号";
        String trmmodNodata = s.getObj().getTerminalno();
        String operator = "          操作员";
        // The operator is always "001"; the leading spaces in its label space it away from the
        // terminal number on the same printed line.
        String operatordata = "001";
        String tradeType = "交易类型";
        String tradeTypedata = s.getObj().getPayType();
        String orderNo = "订单号";
        String orderNodata = s.getObj().getOrd();
        String dateTime = "日期/时间";
        String dateTimedata =s.getObj().getDateTimedata();
        String tradeAmount = "金额";
        // Adds a currency prefix to the server amount, so an order_amt of "12.50" prints as "RMB
        // 12.50".
        String tradeAmountdata = "RMB "+s.getObj().getOrder_amt();
        String remark = "备注";
        // Empty in this path; doPrint never sends it anyway.
        String remarkdata = "";
        String cardHolder = "持卡人签名";
        String agree = "本人确认以上交易,同意将其记录本卡账户";
        // Every string is encoded as GB2312 because the printer gets raw bytes through sendRAWData
        // rather than Java strings.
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
            // The exception is only logged. Fields already assigned in this call keep their new
            // values, and the rest keep the values from the previous call.
            e.printStackTrace();
        }
    }

    /**
     * Prints a status re-query receipt from a PayResultResponse. The flags and order match
     * doPrint, but the labels use font size 19, and a "支付成功" order adds the remark value before
     * the signature area.
     */
    public void mPrint(final PayResultResponse s, final String flag) {
        final IWoyouService woyouService = this.woyouService;// 打印线程用开始时的连接，服务断开时字段会被置空
        final ICallback callback = new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {

            }

            @Override
            public void onReturnString(String result) throws RemoteException {
                System.err.println("printlength:" + result);
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {

            }
        };
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化---------------------------------------------------------------------------------------------------------------------------
                    mData(s);
                    // mData has refilled the shared Ex* fields from the status response, including
                    // the fixed remark value.
                    woyouService.setAlignment(1, callback);
                    int printImgId = R.drawable.alipay_printer;
                    switch (channel){
                        case "支付宝":
                            printImgId = R.drawable.alipay_printer;
                            break;
                        case "微信":
                            printImgId = R.drawable.wechat_printer;
                            break;
                        case "百度":
                            printImgId = R.drawable.baidu_printer;
                            break;
                        case "4":
                            printImgId = R.drawable.jd_printer;
                            break;
                        case "5":
                            printImgId = R.drawable.qq_printer;
                            break;
                        default:
                            printImgId = R.drawable.alipay_printer;
                            break;
                    }
                    Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),printImgId);
                    woyouService.printBitmap(mBitmap, callback);
                    woyouService.lineWrap(1, callback);
                    //打印抬头---------------------------------------------------------------------------------------------------------------------------
                    if(flag.equals("1")){
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17, callback);
                        woyouService.sendRAWData(Exmersaveroot, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19, callback);
                        woyouService.printText("----------------------------------------",callback);
                    }else if(flag.equals("2")){
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(17, callback);
                        woyouService.sendRAWData(Exusersaveroot, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19, callback);
                        woyouService.printText("----------------------------------------",callback);
                    }

                    woyouService.lineWrap(1, callback);
                    //商户名，商户号打印---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    // Labels are printed at size 19 here, against 17 in doPrint; values stay at
                    // 24.
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(ExmerchantName, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExmerchantNamedata, callback);
                    woyouService.lineWrap(1, callback);

                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(ExmerchantNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExmerchantNodata, callback);
                    woyouService.lineWrap(1, callback);
                    //操作员---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(ExtrmmodNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExtrmmodNodata, callback);

                    woyouService.setAlignment(2, callback);
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(Exoperator, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(Exoperatordata, callback);
                    //交易类型---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(0, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(ExtradeType, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(22, callback);
                    woyouService.sendRAWData(ExtradeTypedata, callback);
                    woyouService.lineWrap(1, callback);
                    //订单号---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setFontSize(19, callback);
                    woyouService.printText("----------------------------------------",callback);

                    // The order number label follows the dashed rule with no line break between
                    // them, unlike doPrint.
                    woyouService.sendRAWData(ExorderNo, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExorderNodata, callback);

                    woyouService.lineWrap(1, callback);
                    //日期时间---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setFontSize(24, callback);
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(ExdateTime, callback);
                    woyouService.setFontSize(24, callback);
                    woyouService.sendRAWData(ExdateTimedata, callback);
                    woyouService.lineWrap(1, callback);
                    //金额---------------------------------------------------------------------------------------------------------------------------
                    woyouService.sendRAWData(ExtradeAmount, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(28, callback);
                    woyouService.sendRAWData(ExtradeAmountdata, callback);
                    woyouService.lineWrap(1, callback);

                    woyouService.setFontSize(19, callback);
                    woyouService.sendRAWData(Exremark, callback);
                    woyouService.lineWrap(1, callback);

                    // Reads entity, the order-details snapshot from getInfo, not the fresh status
                    // response. The remark value is printed only when that snapshot's status was
                    // "支付成功".
                    if(entity.getOrder_status().equals("支付成功")){
                        woyouService.setFontSize(28, callback);
                        woyouService.sendRAWData(Exremarkdata, callback);
                        woyouService.lineWrap(1, callback);
                        woyouService.setFontSize(19, callback);
                    }

                    woyouService.printText("----------------------------------------",callback);
                    //持卡人签名---------------------------------------------------------------------------------------------------------------------------
                    woyouService.sendRAWData(ExcardHolder, callback);
                    // The signature label follows the dashed rule with no blank line between them,
                    // unlike doPrint.
                    woyouService.lineWrap(4, callback);

                    woyouService.setAlignment(1, callback);
                    woyouService.printText("------------------------",callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setFontSize(17, callback);
                    woyouService.sendRAWData(Exagree, callback);
                    woyouService.lineWrap(1, callback);
                    //获取二维码---------------------------------------------------------------------------------------------------------------------------
                    woyouService.setAlignment(1, callback);
                    Bitmap mBit = BitmapFactory.decodeResource(getResources(),R.mipmap.ewm_printer);
                    woyouService.printBitmap(mBit, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.lineWrap(4, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same fields and encoding as getData, but read from a PayResultResponse and with a fixed
     * remark value.
     */
    public void mData(PayResultResponse s){
        String mersaveroot = "商户存根                           请妥善保管";
        String usersaveroot = "持卡人存根                         请妥善保管";
        String merchantName = "商户名";
        String merchantNamedata =s.getObj().getMerchantNamedata();
        String merchantNo = "商户号";
        String merchantNodata = SPUtils.get(context,"mer_copy_no","").toString();

        String trmmodNo = "终端号";
        String trmmodNodata = s.getObj().getTerminalno();
        String operator = "          操作员";
        String operatordata = "001";
        String tradeType = "交易类型";
        String tradeTypedata = s.getObj().getPayType();
        String orderNo = "订单号";
        String orderNodata = s.getObj().getOrd();
        String dateTime = "日期/时间";
        String dateTimedata =s.getObj().getDateTimedata();
        String tradeAmount = "金额";
        String tradeAmountdata = "RMB "+s.getObj().getOrder_amt();
        String remark = "备注";
        // The fixed remark value for this path, which mPrint sends only when the loaded order
        // showed a successful payment.
        String remarkdata = "重打印";
        String cardHolder = "持卡人签名";
        String agree = "本人确认以上交易,同意将其记录本卡账户";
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


    /**
     * Returns a fixed byte sequence built from a literal.
     */
    public byte[] getMeituanBill() {
        // A new array is built on every call, so a caller can change it without affecting later
        // calls.
        return new byte[]{27, 64, 27, 97, 1, 29, 33, 17, -93, -93, 49, 32, 32, -61, -64, -51, -59, -78, -30, -54, -44,
                10, 10, 29, 33, 0, -44, -63, -49, -29, -72, -37, -54, -67, -55, -43, -64, -80, 40, -75, -38, 49, -63,
                -86, 41, 10, 27, 33, 16, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 42, 32, 42, 32, 42, 32, 42, 32, 42, 32, 42, 32, 32,
                -44, -92, -74, -87, -75, -91, 32, 32, 42, 32, 42, 32, 42, 32, 42, 32, 42, 32, 42, 10, -58, -38, -51, -5,
                -53, -51, -76, -17, -54, -79, -68, -28, 58, 32, 91, 49, 56, 58, 48, 48, 93, 10, 29, 33, 0, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 10, 27, 97, 0, -49, -62, -75, -91, -54, -79, -68, -28, 58, 48, 49, 45, 48, 49, 32, 49, 50,
                58, 48, 48, 10, 27, 33, 16, -79, -72, -41, -94, 58, -79, -16, -52, -85, -64, -79, 10, 29, 33, 0, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 10, -78, -53, -61, -5, 9, 9, 32, 32, 32, -54, -3, -63, -65, 9, 32, 32, 32, 32, -48, -95,
                -68, -58, 9, 10, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 27, 33, 16, -70, -20, -55, -43, -56, -30, 32, 32, 32, 32,
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 120, 49, 9, 32, 32, 32, 32, 32, 32, 49, 50, 10, 29, 33, 0,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 10, -59, -28, -53, -51, -73, -47, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 53, 10, -78, -51, -70, -48, -73, -47, 32, 32,
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 49, 10, 91,
                -77, -84, -54, -79, -59, -30, -72, -74, 93, 32, 45, -49, -22, -68, -5, -74, -87, -75, -91, 10, -65, -55,
                -65, -38, -65, -55, -64, -42, 58, 120, 49, 10, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 27, 33, 16, -70, -49, -68,
                -58, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 49,
                56, -44, -86, 10, 27, 64, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 29, 33, 17, -43, -59, 42, 32, 49, 56, 51, 49,
                50, 51, 52, 53, 54, 55, 56, 10, -75, -40, -42, -73, -48, -59, -49, -94, 10, 29, 33, 0, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 10, 10, 27, 64, 27, 97, 1, 29, 33, 17, -93, -93, 49, 32, 32, -61, -64, -51, -59, -78, -30, -54,
                -44, 10, 29, 33, 0, 27, 64, 10, 10, 10, 29, 86, 0};
    }
}
