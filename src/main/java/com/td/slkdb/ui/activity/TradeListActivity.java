/*
 * Queries the merchant's transaction list page by page and shows it in a pull-to-refresh list.
 * init fills the two date fields with today's date and fills the spinners. The ViewInject and
 * Event annotations bind the spinners, the date pickers and the search button. doSearch reads the
 * shared selection state (passNumber, stateNumber, pageNumber and the date texts) and posts it
 * with xUtils. Its callback either replaces the list for page 1 or appends later pages. Every path
 * through the callback ends the refresh indicator through cancelProcess. search restarts at page
 * 1, and each pull-up asks for the next page.
 */
package com.td.slkdb.ui.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.td.slkdb.R;
import com.td.slkdb.model.adapter.TradeListAdapter;
import com.td.slkdb.model.reponse.TradeListResponse;
import com.td.slkdb.net.BaseRequestParam;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;
import com.td.slkdb.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//交易记录
@ContentView(R.layout.activity_trade_list)
public class TradeListActivity extends BaseActivity implements View.OnClickListener{
    private TextView center_text;
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;
    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.startDate)
    private RelativeLayout startDate;
    @ViewInject(R.id.endDate)
    private RelativeLayout endDate;
    @ViewInject(R.id.startText)
    private TextView startText;
    @ViewInject(R.id.endText)
    private TextView endText;
    @ViewInject(R.id.orderState)
    private Spinner orderState;
    @ViewInject(R.id.payPass)
    private Spinner payPass;
    @ViewInject(R.id.search)
    private Button search;
    @ViewInject(R.id.orderNumber)
    private EditText orderNumber;
    private  String[]listState={"未支付","支付成功","已撤销","已退款"};
    /**
     * Each channel array lists its state labels in spinner order. doSearch turns a position in
     * whichever array is showing into a server status code, so reordering an array means changing
     * the matching switch too.
     */
    private  String[]zfbState={"未支付","处理中","支付成功","支付失败","已退款","其他","已撤销"};
    private  String[]wxState={"未支付","支付成功","支付失败","转入退款","已撤销","用户支付中"};
    private  String[]bdState={"未支付","等待支付","支付成功","交易成功","转入退款","支付失败"};
    private  String[]listPass={"支付宝","微信","百度钱包"};
    /**
     * These hold spinner positions, not server codes.
     */
    private int stateNumber=0;
    private int passNumber=0;
    private TradeListAdapter tradeAdapter;
    private List<TradeListResponse.RowsEntity>listRows=new ArrayList<TradeListResponse.RowsEntity>();
    /**
     * The 1-based page requested from the server. search resets it to 1, pull-up increments it,
     * and a failed fetch decrements it so the same page is asked for again.
     */
    private int pageNumber=1;
    private LayoutInflater inflater;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshListView pullToRefreshListView;//刷新控件
    private ListView listView;
    private void init() {
        center_text= (TextView) findViewById(R.id.center_text);
        center_text.setText("交易记录");
        left_linear.setOnClickListener(this);
        right_linear.setOnClickListener(this);
        // Both date fields start at today's date, in the yyyyMMdd form that doSearch sends.
        int year= Calendar.getInstance().get(Calendar.YEAR);
        int month= Calendar.getInstance().get(Calendar.MONTH);
        int day=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        startText.setText(dateToString(year,month,day));
        endText.setText(dateToString(year,month,day));

        // The first state list shown matches channel position 0, which is the payPass spinner's
        // default selection.
        ArrayAdapter<String> stateAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,zfbState);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderState.setAdapter(stateAdapter);

        ArrayAdapter<String> passAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listPass);
        passAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payPass.setAdapter(passAdapter);
        //设置刷新的模式：下拉结束刷新，上拉加载下一页
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //获取ListView
        ListView mList=pullToRefreshListView.getRefreshableView();

        // The adapter is built over listRows. After that, rows change only through
        // tradeAdapter.update and tradeAdapter.add in doSearch.
        tradeAdapter=new TradeListAdapter(context,listRows);
        mList.setAdapter(tradeAdapter);
        //刷新的监听事件
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down does not reload. It only ends the refresh indicator.
                cancelProcess();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so the next page is fetched. doSearch
                // steps it back if the fetch fails.
                pageNumber++;
                doSearch();
            }
        });
    }
    /**
     * Swaps the state spinner to the label set of the chosen channel. It resets stateNumber to 0
     * so that an old position is not read against the new array.
     */
    private void changePass(String[]pass){
        ArrayAdapter<String> stateAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,pass);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderState.setAdapter(stateAdapter);
        stateNumber=0;
    }
    private void cancelProcess(){
        // The background step is empty. onPostExecute runs later on the main thread, so
        // onRefreshComplete is called after the current listener or callback has returned, not
        // inside it.
        new AsyncTask<Void,Void,Void>() {
            //在主线程结束刷新状态
            @Override
            protected Void doInBackground(Void... params) {

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                pullToRefreshListView.onRefreshComplete();
            }
        }.execute();
    }
    //开始日期
    @Event(value = R.id.startDate,type =View.OnClickListener.class)
    private void chooseStart(View view){
        // The picker always opens on today's date, whatever the field shows. A chosen date
        // overwrites the field in yyyyMMdd form.
        DatePickerDialog dialog=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startText.setText(dateToString(year,monthOfYear,dayOfMonth));
            }
        }, Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    //结束日期
    @Event(value = R.id.endDate,type =View.OnClickListener.class)
    private void chooseEnd(View view){
        DatePickerDialog dialog=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endText.setText(dateToString(year,monthOfYear,dayOfMonth));
            }
        }, Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    //选择状态
    @Event(value = R.id.orderState,type = AdapterView.OnItemSelectedListener.class)
    private void chooseState(AdapterView<?>parent, View view, int position, long id){
        // The position refers to the array currently set by changePass.
        stateNumber=position;
    }
    //支付方式
    @Event(value = R.id.payPass,type = AdapterView.OnItemSelectedListener.class)
    private void choosePass(AdapterView<?>parent,View view,int position,long id){
        passNumber=position;
        // Any position other than 0 to 2 leaves the state spinner and its list unchanged.
        switch (position){
            case 0:
                changePass(zfbState);
                break;
            case 1:
                changePass(wxState);
                break;
            case 2:
                changePass(bdState);
                break;
        }
    }
    //搜索按钮
    @Event(value = R.id.search,type = View.OnClickListener.class)
    private void search(View view){
        // A new search always starts again from the first page. That page then replaces the list
        // instead of being appended.
        pageNumber=1;
        doSearch();
    }
    //搜索方法
    private void doSearch(){
        // The channel is made 1-based, so spinner position 0 becomes 1.
        int m=passNumber+1;//支付方式
        int mState=0;//订单状态
        // The state position is mapped to the server code per channel. Channel 1 passes positions
        // 0 to 3 through and maps 4→6, 5→9 and 6→10. Channel 2 maps 4→5 and 5→6. Channel 3 passes
        // 0 to 4 through and maps 5→10. For example, channel 1 with position 4 sends qry_status 6.
        // A position with no case leaves mState at 0.
        switch (m){
            case 1://支付宝
                switch (stateNumber){
                    case 0:
                        mState=0;
                        break;
                    case 1:
                        mState=1;
                        break;
                    case 2:
                        mState=2;
                        break;
                    case 3:
                        mState=3;
                        break;
                    case 4:
                        mState=6;
                        break;
                    case 5:
                        mState=9;
                        break;
                    case 6:
                        mState=10;
                        break;
                }
                break;
            case 2://微信
                switch (stateNumber){
                    case 0:
                        mState=0;
                        break;
                    case 1:
                        mState=1;
                        break;
                    case 2:
                        mState=2;
                        break;
                    case 3:
                        mState=3;
                        break;
                    case 4:
                        mState=5;
                        break;
                    case 5:
                        mState=6;
                        break;
                }
                break;
            case 3://百度
                switch (stateNumber){
                    case 0:
                        mState=0;
                        break;
                    case 1:
                        mState=1;
                        break;
                    case 2:
                        mState=2;
                        break;
                    case 3:
                        mState=3;
                        break;
                    case 4:
                        mState=4;
                        break;
                    case 5:
                        mState=10;
                        break;
                }
        }
        // Each request asks for 10 rows (qry_limit) for the page in pageNumber. The merchant ids
        // come from SPUtils with an empty default.
        BaseRequestParam baseRequestParam=new BaseRequestParam("http://203.0.113.50:8080/tpa/services/app/mer/listQry.do");
        baseRequestParam.addBodyParameter("mer_id",SPUtils.get(context,"mer_id","").toString());
        baseRequestParam.addBodyParameter("mer_copy_no",SPUtils.get(context,"mer_copy_no","").toString());
        baseRequestParam.addBodyParameter("terminal_no","P");
        // The order number is sent exactly as typed, so an empty field sends an empty string.
        baseRequestParam.addBodyParameter("order_id",orderNumber.getText().toString());
        baseRequestParam.addBodyParameter("qry_page",String.valueOf(pageNumber));
        baseRequestParam.addBodyParameter("qry_limit","10");
        baseRequestParam.addBodyParameter("qry_status",""+mState);
        baseRequestParam.addBodyParameter("qry_channel",""+(passNumber+1));
        // The dates are sent as the displayed yyyyMMdd text, so the fields must only be set
        // through dateToString.
        baseRequestParam.addBodyParameter("startDate",startText.getText().toString());
        baseRequestParam.addBodyParameter("endDate",endText.getText().toString());
        baseRequestParam.addBodyParameter("ord_sign","");
        // The dialog is dismissed in onFinished, which xUtils calls after success, error or
        // cancellation.
        final ProgressDialog pd = new ProgressDialog(context, 0);
        pd.setMessage("请稍候");
        pd.show();
        x.http().post(baseRequestParam, new CommonCallback<TradeListResponse>() {
            @Override
            public void onSuccess(TradeListResponse result) {
                // On a server-side failure the response message is shown, and the page counter is
                // stepped back so that a later pull-up retries the same page.
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getRspmsg(), Toast.LENGTH_LONG).show();
                    pageNumber--;// 这一页没取到，下次上拉再取
                    cancelProcess();
                } else {
                    if (result.isSuccess()) {
                        // An empty page only adds the notice. The empty list is still passed to
                        // the adapter below, so on page 1 it clears the previous rows.
                        if(result.getRows().size()==0){
                            Toast.makeText(context, "全部查询完毕", Toast.LENGTH_LONG).show();
                        }
                        // Page 1 replaces the adapter's rows. Later pages are added after the rows
                        // already shown.
                        if (pageNumber == 1) {
                            tradeAdapter.update(result.getRows());
                        } else {
                            tradeAdapter.add(result.getRows(), false);
                        }
                        cancelProcess();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parsing failure is handled like a server-side failure: the page is
                // stepped back and the indicator ends.
                showException(ex);
                pageNumber--;// 这一页没取到，下次上拉再取
                cancelProcess();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is only reported. The progress dialog still closes in onFinished.
                showException(cex);
            }

            @Override
            public void onFinished() {
                pd.dismiss();
            }
        });
    }
    /**
     * Builds yyyyMMdd from the zero-based month that Calendar and DatePicker deliver. For example,
     * month 8 and day 5 become "09" and "05", and these are appended to the year.
     */
    private String dateToString(int year,int month, int day){
        String m;
        String d;
        // month + 1 is compared, not month, because the month is zero-based. Month 9 becomes "10"
        // with no padding.
        if(month+1<10){
            m="0"+String.valueOf(month+1);
        }else{
            m=String.valueOf(month+1);
        }
        if(day<10){
            d="0"+String.valueOf(day);
        }else{
            d=String.valueOf(day);
        }
        return year+m+d;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_linear:
                finish();
                break;
            case  R.id.right_linear:
                // The right header area calls finishAll and then starts MainActivity, instead of
                // only finishing this screen.
                ActivityManager.getInstance().finishAll();
                startActivity(new Intent(this,MainActivity.class));
                break;
        }
    }
}
