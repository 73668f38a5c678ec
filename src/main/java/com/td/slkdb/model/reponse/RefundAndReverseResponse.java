package com.td.slkdb.model.reponse;

import com.td.slkdb.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 退款、撤销的结果：与支付结果同样的小票内容
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RefundAndReverseResponse extends PayResultResponse {
}
