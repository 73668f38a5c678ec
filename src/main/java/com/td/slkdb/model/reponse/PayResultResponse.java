/*
 * Payment result holding the receipt content: the envelope plus obj with order number, merchant
 * name, terminal, pay type, amount, time and message, all kept as the strings the gateway sent.
 * RefundAndReverseResponse inherits this class, so refund and reversal answers are read into the
 * same receipt fields.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 支付结果，即小票内容
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PayResultResponse extends BaseResponse<Object> {
    /**
     * Left null by Gson when the answer carries no obj key.
     */
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity {
        private String sign;
        private String orderNumberdata;
        private String cod;
        private String terminalno;
        private String merchantNamedata;
        private String payType;
        private String ord;
        /**
         * Amount kept as text; no conversion to a number happens here.
         */
        private String order_amt;
        private String msg;
        private String order_type;
        private String dateTimedata;

        public String getSign() {
            return sign;
        }

        public String getOrderNumberdata() {
            return orderNumberdata;
        }

        public String getCod() {
            return cod;
        }

        public String getTerminalno() {
            return terminalno;
        }

        public String getMerchantNamedata() {
            return merchantNamedata;
        }

        public String getPayType() {
            return payType;
        }

        public String getOrd() {
            return ord;
        }

        public String getOrder_amt() {
            return order_amt;
        }

        public String getMsg() {
            return msg;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getDateTimedata() {
            return dateTimedata;
        }
    }
}
