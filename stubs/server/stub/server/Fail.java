/*
 * 代替应用的后台服务（stand-in for the app's backend）：业务失败。
 */
package stub.server;

/** 业务失败：code 为应用识别的业务码，message 为应用显示的中文提示，可带 data。 */
final class Fail extends RuntimeException {
	final String code;
	Object data;

	Fail(String code, String message) {
		super(message);
		this.code = code;
	}

	Fail data(Object data) {
		this.data = data;
		return this;
	}
}
