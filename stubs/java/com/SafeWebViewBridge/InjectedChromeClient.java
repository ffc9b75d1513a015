// Stand-in for the SafeWebViewBridge library (not served by Maven Central): gives the page a JS
// object named injectedName whose functions reach, through prompt(), the public static methods
// of injectedCls that take a WebView first; arguments and results travel as JSON.
package com.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class InjectedChromeClient extends WebChromeClient {

	private final String mInjectedName;
	/** 方法名 + "_" + 参数个数（不含 WebView） */
	private final Map<String, Method> mMethods = new HashMap<String, Method>();
	private final String mScript;
	private boolean mIsInjected;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		mInjectedName = injectedName;
		Set<String> names = new LinkedHashSet<String>();
		for (Method method : injectedCls.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
					&& types.length > 0 && types[0] == WebView.class) {
				// Methods are keyed by name and argument count only, so two overloads with the
				// same count share a key and only the last one put stays. SafeWebViewBridge's own
				// JsCallJava also builds the key from the argument types, so it can tell such
				// overloads apart.
				mMethods.put(method.getName() + "_" + (types.length - 1), method);
				names.add(method.getName());
			}
		}
		StringBuilder list = new StringBuilder();
		for (String name : names) {
			list.append(list.length() == 0 ? "" : ",").append('"').append(name).append('"');
		}
		// 每个函数把 {method, args} 经 prompt 交给 onJsPrompt，返回 {code, result}
		mScript = "javascript:(function(){var n=\"" + injectedName + "\";if(window[n])return;var o={};"
				+ "var m=[" + list + "];for(var i=0;i<m.length;i++){(function(f){o[f]=function(){"
				+ "var r=JSON.parse(prompt(n+\":\"+JSON.stringify({method:f,args:Array.prototype.slice.call(arguments)})));"
				+ "if(r.code!=200)throw new Error(r.result);return r.result;};})(m[i]);}window[n]=o;})()";
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// 新页面开始加载时重新注入
		if (newProgress <= 25) {
			mIsInjected = false;
		} else if (!mIsInjected) {
			view.loadUrl(mScript);
			mIsInjected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		String prefix = mInjectedName + ":";
		if (message == null || !message.startsWith(prefix)) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		result.confirm(call(view, message.substring(prefix.length())));
		return true;
	}

	private String call(WebView view, String json) {
		JSONObject answer = new JSONObject();
		try {
			try {
				JSONObject request = new JSONObject(json);
				JSONArray args = request.optJSONArray("args");
				if (args == null) {
					args = new JSONArray();
				}
				Method method = mMethods.get(request.optString("method") + "_" + args.length());
				if (method == null) {
					answer.put("code", 500).put("result", "method not found: " + request.optString("method"));
				} else {
					Class<?>[] types = method.getParameterTypes();
					Object[] values = new Object[types.length];
					values[0] = view;
					for (int i = 1; i < types.length; i++) {
						values[i] = convert(args.opt(i - 1), types[i]);
					}
					Object ret = method.invoke(null, values);
					answer.put("code", 200).put("result", ret == null ? JSONObject.NULL : ret);
				}
			} catch (InvocationTargetException e) {
				answer.put("code", 500).put("result", String.valueOf(e.getCause()));
			} catch (Exception e) {
				answer.put("code", 500).put("result", String.valueOf(e));
			}
		} catch (JSONException e) {
			return "{\"code\":500,\"result\":\"json error\"}";
		}
		return answer.toString();
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (value instanceof Number) {
			Number number = (Number) value;
			if (type == int.class || type == Integer.class) {
				return number.intValue();
			} else if (type == long.class || type == Long.class) {
				return number.longValue();
			} else if (type == double.class || type == Double.class) {
				return number.doubleValue();
			} else if (type == float.class || type == Float.class) {
				return number.floatValue();
			}
		}
		return value;
	}
}
