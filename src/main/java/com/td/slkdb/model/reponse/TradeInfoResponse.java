/*
 * Order detail answer: the envelope plus obj with one order's id, name, amount, refunded amount,
 * type, buyer account, creation time, terminal number, status and sign, all as strings.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;

@HttpResponse(parser = JsonResponseParser.class)
public class TradeInfoResponse extends BaseResponse<Object> {
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Serializable so one order can be passed whole, for instance as an Intent extra; any field
     * added must itself be serializable, as every String here is.
     */
    public static class ObjEntity implements Serializable {
        private String order_id;
        private String order_name;
        private String agt_name;
        private String order_amt;
        /**
         * Held as text like order_amt; nothing here compares or adds the two.
         */
        private String order_refund_amt;
        private String order_type;
        private String order_buyer_account;
        private String order_create_time;
        private String order_ter_no;
        private String order_status;
        private String sign;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_name() {
            return order_name;
        }

        public String getAgt_name() {
            return agt_name;
        }

        public String getOrder_amt() {
            return order_amt;
        }

        public String getOrder_refund_amt() {
            return order_refund_amt;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getOrder_buyer_account() {
            return order_buyer_account;
        }

        public String getOrder_create_time() {
            return order_create_time;
        }

        public String getOrder_ter_no() {
            return order_ter_no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getSign() {
            return sign;
        }
    }
}
