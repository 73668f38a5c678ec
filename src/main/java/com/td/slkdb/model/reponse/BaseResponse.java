/*
 * Generic envelope that Gson fills from every gateway answer: status code, message, URL, total and
 * rows, whose type each subclass fixes.
 */
package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 网关的通用返回：rspcod 为 "200" 时成功，"201" 时被拒绝，原因在 rspmsg
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseResponse<R> {
    private R rows;
    private int total;
    private String rspcod;
    private String rspmsg;
    private String url;

    public boolean isSuccess() {
        // Comparing from the literal side makes a missing rspcod count as failure rather than
        // throwing.
        return "200".equals(rspcod);
    }

    public R getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public String getRspcod() {
        return rspcod;
    }

    public String getRspmsg() {
        return rspmsg;
    }

    public String getUrl() {
        return url;
    }
}
