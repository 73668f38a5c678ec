/*
 * Turns the gateway's JSON text into the response class that a request declares, using one shared
 * Gson.
 */
package com.td.slkdb.net;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * 把网关返回的 JSON 转成响应类
 */
public class JsonResponseParser implements ResponseParser<String> {
    private static final Gson gson = new Gson();

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // resultType is the full declared type, generic arguments included, which Gson uses to
        // build nested objects such as RowsEntity.
        return gson.fromJson(result, resultType);
    }
}
