/*
 * Login answer: the common envelope plus obj, which carries the merchant and terminal identifiers
 * returned for the user; Gson sets every field from JSON keys of the same names.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginResponse extends BaseResponse<Object> {
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    /**
     * Has no setters; values only arrive through Gson, and a key absent from the JSON leaves its
     * field null.
     */
    public static class ObjEntity {
        private String user_id;
        private String mer_id;
        private String mer_copy_no;
        private String terminal_mak;
        private String terminal_no;
        private String terminal_type;
        private String terminal_zmk;

        public String getUser_id() {
            return user_id;
        }

        public String getMer_id() {
            return mer_id;
        }

        public String getMer_copy_no() {
            return mer_copy_no;
        }

        public String getTerminal_mak() {
            return terminal_mak;
        }

        public String getTerminal_no() {
            return terminal_no;
        }

        public String getTerminal_type() {
            return terminal_type;
        }

        public String getTerminal_zmk() {
            return terminal_zmk;
        }
    }
}
