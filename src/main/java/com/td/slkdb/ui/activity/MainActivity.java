/*
 * Home menu: each tile starts one feature activity. The launching intent may carry "mode"; when it
 * is 1, the first onResume opens CashInActivity straight away and resets mode so later resumes do
 * not.
 */
package com.td.slkdb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.cashin)
    private RelativeLayout cashin;
    @ViewInject(R.id.memberCard)
    private RelativeLayout memberCard;
    @ViewInject(R.id.queue)
    private RelativeLayout queue;
    @ViewInject(R.id.help)
    private RelativeLayout help;
    @ViewInject(R.id.manage_card)
    private RelativeLayout manage_card;
    @ViewInject(R.id.take_out)
    private RelativeLayout take_out;

    /**
     * 0 means show the menu only; 1 means jump to cash-in once; it is read only in onCreate.
     */
    private int mode=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        mode=(getIntent().getIntExtra("mode",0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting mode before onResume runs again matters: returning from CashInActivity calls
        // onResume again, and with mode still 1 it would reopen cash-in in a loop.
        if(mode==1){
            startActivity(new Intent(this,CashInActivity.class));
            mode=0;
        }

    }

    @Event(type = View.OnClickListener.class,value = R.id.cashin)
    private void toCashin(View v){
        startActivity(new Intent(context,CashInActivity.class));
    }

    @Event(type = View.OnClickListener.class,value = R.id.memberCard)
    private void toMemberCard(View v){
        startActivity(new Intent(context,MemberCardActivity.class));
    }

    @Event(type = View.OnClickListener.class,value = R.id.queue)
    private void toQueue(View v){
        startActivity(new Intent(context,QueueActivity.class));
    }

    @Event(type = View.OnClickListener.class,value = R.id.take_out)
    private void toTakeOut(View v){
        startActivity(new Intent(context,TakeOutActivity.class));
    }

    @Event(type = View.OnClickListener.class,value = R.id.manage_card)
    private void toManage_card(View v){
        startActivity(new Intent(context,CardManagementActivity.class));
    }

    @Event(type = View.OnClickListener.class,value = R.id.help)
    private void toHelp(View v){
        startActivity(new Intent(context,HelpCenterActivity.class));
    }
}
