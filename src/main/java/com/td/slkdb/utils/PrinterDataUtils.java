/*
 * Builds the text of a payment receipt as GB2312 bytes for printing. getData fills the public
 * byte-array fields in label/value pairs from the transaction values it is given plus fixed text;
 * callers read the fields afterwards. The merchant number and operator are fixed values, the
 * remark value is empty, and Exagree holds the cardholder confirmation sentence.
 */
package com.td.slkdb.utils;

import java.io.UnsupportedEncodingException;

public class PrinterDataUtils {
    /**
     * All fields stay null until getData runs; each label field without "data" is followed by its
     * matching value field.
     */
    public byte[] ExmerchantName;           //商户名
    public byte[] ExmerchantNamedata;           //商户名
    public byte[] ExmerchantNo;      //商户编号
    public byte[] ExmerchantNodata;
    public byte[] ExtrmmodNo;          //终端号
    public byte[] ExtrmmodNodata;          //终端号
    public byte[] Exoperator;          //操作员号
    public byte[] Exoperatordata;          //操作员号
    public byte[] ExtradeType;          //交易类型
    public byte[] ExtradeTypedata;          //交易类型
    public byte[] ExorderNo;          //订单号
    public byte[] ExorderNodata;          //订单号
    public byte[] ExdateTime;          //日期/时间
    public byte[] ExdateTimedata;          //日期/时间
    public byte[] ExtradeAmount;          //金额
    public byte[] ExtradeAmountdata;          //金额
    public byte[] Exremark;          //备注
    public byte[] Exremarkdata;          //备注
    public byte[] ExcardHolder;          //持卡人签名
    public byte[] Exagree;


    /**
     * A null merchant name, terminal, pay type, order or date causes a NullPointerException at its
     * getBytes call. A null amount gives "RMB null" through string concatenation; for example,
     * "12.50" becomes "RMB 12.50".
     */
    public void getData(String merchantNamedata,String terminalno,String payType,String ord,String dateTimedata,String order_amt){
        String merchantName = "商户名";
        String merchantNamedatas = merchantNamedata;
        String merchantNo = "商户号";
        String merchantNo1 = "000000563";
        String trmmodNo = "终端号";
        String trmmodNo1 = terminalno;
        String operator = "操作员";  // 操作员号
        String operator1 = "001";
        String tradeType = "交易类型";
        String tradeType1 = payType;
        String orderNo = "订单号"; // 订单编号
        String orderNo1 = ord;
        String dateTime = "日期/时间";
        String dateTime1 = dateTimedata;
        String tradeAmount = "金额";
        String tradeAmount1 = "RMB "+order_amt;
        String remark = "备注" ;
        String remark1 = "";
        String cardHolder = "持卡人签名" ;
        String remark2 = "本人确认以上交易,同意将其记录本卡账户" ;
        // Characters with no GB2312 mapping are replaced by the charset's replacement bytes, not
        // reported as errors.
        try {
            ExmerchantName = merchantName.getBytes("gb2312");
            ExmerchantNamedata = merchantNamedatas.getBytes("gb2312");
            ExmerchantNo = merchantNo.getBytes("gb2312");
            ExmerchantNodata = merchantNo1.getBytes("gb2312");
            ExtrmmodNo = trmmodNo.getBytes("gb2312");
            ExtrmmodNodata = trmmodNo1.getBytes("gb2312");
            Exoperator = operator.getBytes("gb2312");
            Exoperatordata = operator1.getBytes("gb2312");
            ExtradeType = tradeType.getBytes("gb2312");
            ExtradeTypedata = tradeType1.getBytes("gb2312");
            ExorderNo = orderNo.getBytes("gb2312");
            ExorderNodata = orderNo1.getBytes("gb2312");
            ExdateTime = dateTime.getBytes("gb2312");
            ExdateTimedata = dateTime1.getBytes("gb2312");
            ExtradeAmount = tradeAmount.getBytes("gb2312");
            ExtradeAmountdata = tradeAmount1.getBytes("gb2312");
            Exremark = remark.getBytes("gb2312");
            Exremarkdata = remark1.getBytes("gb2312");
            ExcardHolder = cardHolder.getBytes("gb2312");
            Exagree = remark2.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
