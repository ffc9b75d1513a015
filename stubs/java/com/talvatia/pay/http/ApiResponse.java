// Stand-in for the pay SDK's reply (the billing SDK is not served by any registry): the status
// code (0 when the network failed) and the XML text with its parsed data.
package com.talvatia.pay.http;

public class ApiResponse {

	private final int code;
	private final String text;
	private final XmlNodeData data;

	public ApiResponse(int code, String text) {
		this.code = code;
		this.text = text == null ? "" : text;
		this.data = XmlNodeData.parse(this.text);
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public XmlNodeData getData() {
		return data;
	}
}
