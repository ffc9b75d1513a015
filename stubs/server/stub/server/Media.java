/*
 * 代替应用的后台服务（stand-in for the app's backend）：服务器自己生成的图片（PNG）、图形验证码、
 * 安装包，以及密码解密（与 stubs/java 里的 Encryptor 公钥成对的私钥）。
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

final class Media {

	// 服务器私钥（PKCS#8, Base64），与客户端加密器里的公钥成对
	private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDN54uulb4r/2J+RNQZM2zZdhDGt9xR99bWo0gW1INcf/qLQ1Y3FAWD0WhKoARLf1CyGcep3c5ScDCaSRXU6FGa6dIl3sTood6rOJ0BxQhx7X3IMG5F9YfO99J6b67tJwVjk/EP0gsf0fi2H4o7+0sscmXqXHBBCTQoQIlUT88gIhR/WFpxGWT2NgqTysD1oihgeNq7JTtIQp9SfVhWvUuJ2SoMzvP8urlS7vZ47oadX5yKdgKqBlfWN38Q4BUzXHPR3krDPuP/0cxGVJrty/kdvRtpPUv7Fu6iUgcAu9Ghdwyj6RTV+5MVEhl4yeydH5STKEzDzCovNKbo24ThIkRVAgMBAAECggEABNLfLjCKi1P+ULWiv7xkA8GE/xgg7I1WgSIYzEAfm7PRK3YLt6/xDneCGU11DE0Sl47huJReWFwR0hYoPBv9MsM2OHY8PV7ywnwfDC2Q1xUYlJoIhfxh5B1g1vF1iE9uYY4pCuqBduC1Ej8xk9on7AX6EUAnzmjoHzvz0P/VpbZb37yffp24JfeZjUzWS0IMsCKlcuRErFYtaCa+i7TX/+o4mcMIsMEMlwTERmrVJ2J1jpGq6kcF7cSHBKjG41itN9pOlqopoQIl1x0+WY/xmVulRUXF8HiQyozwE6n0lnK/8wG70ZhbjZwVgVFI8avA2BKYE2aw1ZhIJdHxpmpKOQKBgQD8UyLtJMDqmA0ozdF80jFSaSXcIGaczDIupyEBzuFce3e4Z9N7NXqvxRwGHzMn21dVSICqFjMgmGqFcEeAuJKhnqo/D15Xr0TxxnHnXJnyH0EshnWSebjW4MK5Cqx8nE7bV1A3j222FyLFUknUmvL6fNSzSEIM4cgO0po3juiQ/wKBgQDQ51F0wvj5zwdH48+JtVXxuaFuZYvkTZGmamsd/JEsLbDWPxwwOgKQfXrLzdHlVfBVUInUawo0jYl7Q3qIAl08RNh87FT+gJu38N10hECBuCKRP2yYHegqIjPTslvEjoydRolGi1UXd5qM8QMbZ/23y7ieX9gb68BXCq3hxSyWqwKBgQDACio/4MQvCBCj6Jmy7Wr6dOqKseJHHiZnWW4GqUTeFV5V7DeJw3cfxd4BTsepYwgB8Y9zZDf/a+FOs9jHwDJhbZfXLMQ56jyH4ugYFWNZYq5AzAk5tQiYCjJJkTUcFf7yc26rCq+OcedV1L46YL/jIxTjanBSy5hup50WAd9BUwKBgE1YqC8sFVUg0xhJ/8iD7GtQiLXAQVhpY/kSw9BZeEK8NBJPUZeFkvd+jh2xefqIpDBiXnXYn/GvSezqog6DmZO8Bc/TDPEiGwWy17vRT7T3wUy4B/QWdqRK/5dtHU8cXHHK8P6+jeXfccinX7gg+662bgetgu1rj05q9NB32bd7AoGBAIASGdfyiySkdtKuYuSvljWHWQxi668f7/b+W0HS2v9/rtGCpVuk9amj5JRL1aFuzxC0oernxrSFIrtHZebv7D4yZ39QmDP+Gf4kcRlhRGdpaMbIRVdAD2vxEKLCG9kqEKmQJL1k0p356vWUejR664p+cfo6A3L+wC9UGABVoqiC";

	// 3x5 点阵数字，用于验证码
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111"};

	private Media() {
	}

	/** 解密客户端加密的文字（URL安全Base64，经表单传输时可能被改写的字符一并还原）。 */
	static String decrypt(String text) {
		if (text == null || text.trim().isEmpty()) {
			throw new Fail("1001", "密码不能为空");
		}
		try {
			String t = text.trim().replace(' ', '-').replace('+', '-').replace('/', '_').replace("=", "");
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getUrlDecoder().decode(t)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail("1001", "数据校验失败，请重试");
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 纯色图片，中间一块浅色矩形，用来区分不同的图。 */
	static byte[] picture(int w, int h, int color) {
		int light = blend(color, 0xffffff);
		return png(w, h, (x, y) -> x > w / 4 && x < w * 3 / 4 && y > h / 3 && y < h * 2 / 3 ? light : color);
	}

	/** 图形验证码：白底深色数字。 */
	static byte[] captcha(String code) {
		int scale = 5, cell = 24;
		return png(cell * code.length() + 8, 40, (x, y) -> {
			int i = (x - 4) / cell;
			if (x < 4 || i >= code.length()) {
				return 0xffffff;
			}
			int gx = (x - 4 - i * cell - 4) / scale, gy = (y - 7 - (i % 2) * 3) / scale;
			boolean on = x - 4 - i * cell >= 4 && y >= 7 + (i % 2) * 3 && gx < 3 && gy < 5
					&& DIGITS[code.charAt(i) - '0'].charAt(gy * 3 + gx) == '1';
			return on ? 0x263238 : 0xffffff;
		});
	}

	/** 某个版本的安装包（服务器发布的文件，内容固定，md5 可重复计算）。 */
	static byte[] apk(int version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				ZipEntry entry = new ZipEntry("META-INF/version.txt");
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(("versionCode=" + version + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int blend(int a, int b) {
		int r = (((a >> 16) & 255) + ((b >> 16) & 255)) / 2;
		int g = (((a >> 8) & 255) + ((b >> 8) & 255)) / 2;
		return (r << 16) | (g << 8) | (((a & 255) + (b & 255)) / 2);
	}

	private static byte[] png(int w, int h, IntBinaryOperator pixel) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					int c = pixel.applyAsInt(x, y);
					raw.write(c >> 16 & 255);
					raw.write(c >> 8 & 255);
					raw.write(c & 255);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
