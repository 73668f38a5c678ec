/*
 * QR code answer: obj holds the QR code content and ord, both strings read by Gson from keys of
 * the same names.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class QrCodeResponse extends BaseResponse<Object> {
    private ObjEntity obj;

    public ObjEntity getObj() {
        return obj;
    }

    public static class ObjEntity {
        private String qrcode;
        private String ord;

        public String getQrcode() {
            return qrcode;
        }

        public String getOrd() {
            return ord;
        }
    }
}
