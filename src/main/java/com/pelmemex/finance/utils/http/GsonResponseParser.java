/*
 * Turns a response body into an object of the given Type using one shared Gson, so generic targets
 * such as a list type also work.
 */
package com.pelmemex.finance.utils.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 用Gson按给定类型解析json正文，格式错误时抛出JsonSyntaxException。
 */
public class GsonResponseParser implements ResponseParser {

	private static final Gson GSON = new Gson();

	private Type type;

	public GsonResponseParser(Type type) {
		this.type = type;
	}

	@Override
	public Object parse(String body) {
		return GSON.fromJson(body, type);
	}
}
