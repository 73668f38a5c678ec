/*
 * Trade list page answer: rows, through the envelope's generic type, is a list of RowsEntity that
 * TradeListAdapter shows.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class TradeListResponse extends BaseResponse<List<TradeListResponse.RowsEntity>> {

    /**
     * One trade row; order_id and order_channel are what a tap passes on to the detail screen,
     * while the other three only fill the row's text fields.
     */
    public static class RowsEntity {
        private String order_id;
        private String order_amt;
        private String order_status;
        private String order_create_time;
        private String order_channel;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_amt() {
            return order_amt;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrder_create_time() {
            return order_create_time;
        }

        public String getOrder_channel() {
            return order_channel;
        }
    }
}
