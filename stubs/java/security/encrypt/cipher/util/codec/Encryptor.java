/*
 * 代替外部的加密组件：应用以三个名字调用的同一个密码加密器（登录密码、交易密码、手机号、身份证号、银行卡号）。
 * Stands in for the outside encryption library. RSA (PKCS#1 v1.5) with the stand-in server's public
 * key below; the result is URL-safe Base64 without padding or line breaks, so it passes unharmed
 * through an unencoded form body or query. The stand-in server (stubs/server) holds the private key.
 */
package security.encrypt.cipher.util.codec;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Encryptor {

	public static class Text {

		// 服务器公钥（X.509, Base64）
		private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzeeLrpW+K/9ifkTUGTNs2XYQxrfcUffW1qNIFtSDXH/6i0NWNxQFg9FoSqAES39QshnHqd3OUnAwmkkV1OhRmunSJd7E6KHeqzidAcUIce19yDBuRfWHzvfSem+u7ScFY5PxD9ILH9H4th+KO/tLLHJl6lxwQQk0KECJVE/PICIUf1hacRlk9jYKk8rA9aIoYHjauyU7SEKfUn1YVr1LidkqDM7z/Lq5Uu72eO6GnV+cinYCqgZX1jd/EOAVM1xz0d5Kwz7j/9HMRlSa7cv5Hb0baT1L+xbuolIHALvRoXcMo+kU1fuTFRIZeMnsnR+UkyhMw8wqLzSm6NuE4SJEVQIDAQAB";

		/**
		 * 加密一段文字；text 为 null 或加密失败时抛出异常。
		 */
		public static String encrypt(String text) throws Exception {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		}
	}
}
