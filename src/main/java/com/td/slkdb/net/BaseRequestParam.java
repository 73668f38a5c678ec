/*
 * xUtils request parameters built by BaseParamBuilder, with an empty path and "sign" as the signed
 * field.
 */
package com.td.slkdb.net;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(builder = BaseParamBuilder.class, path = "", signs = {"sign"})
public class BaseRequestParam extends RequestParams {

    public BaseRequestParam(String uri) {
        super(uri);
    }
}
