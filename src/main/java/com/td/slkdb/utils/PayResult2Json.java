/*
 * Turns a PayResultResponse into a JSON string with a fixed key order by joining key names and
 * values by hand. Each field, except total, is serialized separately by one shared Gson. The
 * top-level keys are rows, total, rspcod, rspmsg and url, and the nested obj holds the order
 * fields. PAYRESULT and PERMISSION are shared names for the pay-result broadcast.
 */
package com.td.slkdb.utils;

import com.google.gson.Gson;
import com.td.slkdb.model.reponse.PayResultResponse;

public class PayResult2Json {
    public static final String PAYRESULT = "SLKDBPAYRESULT";
    /** 支付结果广播只在持有本签名权限的应用（即本应用）之间收发 */
    public static final String PERMISSION = "com.td.slkdb.permission.PAYRESULT";
    /**
     * One Gson is created once and reused by every pay2Json call.
     */
    private static final Gson gson = new Gson();

    /**
     * Each value is joined in as JSON, text quoted and escaped, e.g. rspcod 200 and rspmsg 成功 give
     * "rspcod":"200","rspmsg":"成功". getObj() must be non-null.
     */
    public static String pay2Json(PayResultResponse payResultResponse){
        // total is joined in as its plain string form, not through Gson, so a null total is
        // written as null. A null field passed to json() is written as the JSON literal null.
        String result = "{\"rows\":"+json(payResultResponse.getRows())+",\"total\":"+payResultResponse.getTotal()+",\"rspcod\":"+json(payResultResponse.getRspcod())+
                ",\"rspmsg\":"+json(payResultResponse.getRspmsg())+",\"url\":"+json(payResultResponse.getUrl())+",\"obj\":{\"sign\":"+json(payResultResponse.getObj().getSign())+
                ",\"orderNumberdata\":"+json(payResultResponse.getObj().getOrderNumberdata())+",\"cod\":"+json(payResultResponse.getObj().getCod())+
                ",\"terminalno\":"+json(payResultResponse.getObj().getTerminalno())+",\"merchantNamedata\":"+json(payResultResponse.getObj().getMerchantNamedata())+
                ",\"payType\":"+json(payResultResponse.getObj().getPayType())+",\"ord\":"+json(payResultResponse.getObj().getOrd())+
                ",\"order_amt\":"+json(payResultResponse.getObj().getOrder_amt())+",\"msg\":"+json(payResultResponse.getObj().getMsg())+
                ",\"order_type\":"+json(payResultResponse.getObj().getOrder_type())+",\"dateTimedata\":"+json(payResultResponse.getObj().getDateTimedata())+"}}";
        return result;
    }

    private static String json(Object value) {
        return gson.toJson(value);
    }
}
