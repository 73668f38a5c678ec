/*
 * Shows the member card screen: its title is set in code, and tapping the left or right header
 * area closes the activity. Setup happens in init, which runs after super.onCreate and attaches
 * click listeners to the ViewInject fields, so those views must already be injected from the
 * ContentView layout by then or init fails with a null reference. Separately, getData turns a
 * fixed set of receipt labels and sample values into GB2312 byte arrays kept in public fields, and
 * getMeituanBill returns a prebuilt printer byte sequence. Neither method is called inside this
 * class, so a caller must run getData before reading the fields.
 */
package com.td.slkdb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import woyou.aidlservice.jiuiv5.IWoyouService;

@ContentView(R.layout.activity_member_card)
public class MemberCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This view has no ViewInject annotation, so init looks it up itself with findViewById.
	 */
	private TextView center_text;
	@ViewInject(R.id.left_linear)
	private LinearLayout left_linear;
	@ViewInject(R.id.right_linear)
	private LinearLayout right_linear;
	@ViewInject(R.id.newMember)
	private RelativeLayout newMember;

	private IWoyouService woyouService;
	private String text = "想当年，罗大佑与李烈同居了11年，采访时他曾对记者说：“我们这么久才结婚，是因为觉得对婚姻应更负责。1999年4月7日，我们一起走在纽约的大街上，走过一个结婚登记的市政厅，就心血来潮走了进去，我们是在最没有压力的状态下结婚的。”然而结婚仅一年，两人就离婚了。离婚的原因众说纷纭，但其中的道理显而易见：婚姻和同居是不同的。";
	/**
	 * GB2312 编码后的票据字段
	 */
	public byte[] ExmerchantName;
	/**
	 * The fields come in pairs, a label array followed by its value array (for example
	 * ExmerchantName, then ExmerchantNamedata). They stay null until getData assigns them.
	 */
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
		// init must follow super.onCreate because it reads the inflated layout and the injected
		// views.
		init();

	}

	private void init() {
		
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText("会员卡");

		left_linear.setOnClickListener(this);
		right_linear.setOnClickListener(this);
		newMember.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both header areas just close the screen. Any other view that reaches this listener,
		// newMember included, falls through to default and nothing happens.
		switch (v.getId()) {
		case R.id.left_linear:
			finish();
			break;
		case R.id.right_linear:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 ****************
	 * 赋值
	 ****************
	 */
	public void getData() {
		// Every label and value is hard-coded sample data; for example, the amount label 金额 is
		// paired with the value RMB 0.01.
		String merchantName = "商户名";
		String merchantNamedata = "商联数据";
		String merchantNo = "商户号";
		String merchantNodata = "000000563";
		String trmmodNo = "终端号";
		String trmmodNodata = "00000000";
		String operator = "操作员";
		String operatordata = "001";
		String tradeType = "交易类型";
		String tradeTypedata = "当面付消费";
		String orderNo = "订单号";
		String orderNodata = "3423232323";
		String dateTime = "日期/时间";
		String dateTimedata = "2016/06/28";
		String tradeAmount = "金额";
		String tradeAmountdata = "RMB 0.01";
		String remark = "备注";
		String remarkdata = "";
		String cardHolder = "持卡人签名";
		String agree = "本人确认以上交易,同意将其记录本卡账户";
		// getBytes with a charset name throws the checked UnsupportedEncodingException when the
		// platform lacks that charset. In that case, fields assigned before the failing call keep
		// their new arrays, and the rest keep their old values, which are null on a first call.
		try {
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
			// The failure is only logged: nothing is reset and nothing is returned. A caller can
			// spot it only by finding fields that are still null.
			e.printStackTrace();
		}
	}

	/**
	 ****************
	 * 美团
	 * ESC/POS 原始打印数据，文字为 GB2312 编码
	 ****************
	 */
	public byte[] getMeituanBill() {
		
		// A new array is built from this literal on every call, so changing the returned array
		// does not affect later calls. The sequence mixes printer control bytes with GB2312 text
		// bytes in a fixed layout and uses none of the fields set by getData.
		byte[] printData = new byte[] { 27, 64, 27, 97, 1, 29, 33, 17, -93, -93, 49, 32, 32, -61, -64, -51, -59, -78, -30, -54, -44,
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
				-44, 10, 29, 33, 0, 27, 64, 10, 10, 10, 29, 86, 0 };

		return printData;
	}

}
