/*
 * Contract for turning a raw response body string into the object a request expects.
 */
package com.pelmemex.finance.utils.http;

/**
 * 把响应正文解析成请求期望的对象。
 */
public interface ResponseParser {

	Object parse(String body);
}
