/*
 * Decides the final URL of each xUtils request; the other builder hooks add no parameters or
 * signature and return no cache key or socket factory.
 */
package com.td.slkdb.net;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.app.ParamsBuilder;

import java.net.URI;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends each request to its own URL. The system property {@value #GATEWAY}, a base such as
 * http://127.0.0.1:8080, replaces that URL's scheme, host and port.
 */
public class BaseParamBuilder implements ParamsBuilder {
    public static final String GATEWAY = "slkdb.gateway";

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable {
        // With the property unset or empty, the request URL is used unchanged.
        String gateway = System.getProperty(GATEWAY);
        if (gateway == null || gateway.isEmpty()) {
            return params.getUri();
        }
        URI uri = new URI(params.getUri());
        URI base = new URI(gateway);
        // Scheme, host and port come from the property, and user info, path, query and fragment
        // come from the request. A path in the property is dropped, and a base without a port (-1)
        // yields a URL without one.
        return new URI(base.getScheme(), uri.getUserInfo(), base.getHost(), base.getPort(),
                uri.getPath(), uri.getQuery(), uri.getFragment()).toString();
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        return null;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() throws Throwable {
        return null;
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {
    }

    @Override
    public void buildSign(RequestParams params, String[] signs) throws Throwable {
    }
}
