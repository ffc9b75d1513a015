package com.pelmemex.finance;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts the stand-in backend (stubs/server) as its own process, once per test JVM, on the ports
 * that the app's production host name reaches through the test JVM's hosts file.
 */
public final class TestServer {

	private static final String IP = System.getProperty("server.ip", "127.0.0.1");

	private static Process process;

	private TestServer() {
	}

	public static synchronized void start() {
		if (process != null) {
			return;
		}
		try {
			// a server left by an earlier run holds other keys: it makes way
			if (answers()) {
				get("/__test/stop");
				for (int i = 0; i < 50 && answers(); i++) {
					Thread.sleep(100);
				}
			}
			String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
			File log = new File("target/stand-in-server.log");
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", cp, "-Dserver.keystore=" + System.getProperty("server.keystore"), "-Dserver.ip=" + IP,
					"stub.server.StandInServer").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; i < 200 && !answers(); i++) {
				Thread.sleep(100);
			}
			if (!answers()) {
				throw new IllegalStateException("stand-in server did not start, see " + log);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Brings the server's data back to its seed state. */
	public static void reset() {
		start();
		get("/__test/reset");
	}

	/** The SMS code the server last sent to a phone (what the user reads on the phone). */
	public static String smsCode(String phone) {
		return get("/__test/smsCode?phone=" + phone).trim();
	}

	/** The code of the captcha image the server drew last (what the user reads off the image). */
	public static String captcha() {
		return get("/__test/captcha").trim();
	}

	/** Lets the SMS codes sent to a phone expire, as ten minutes passing would. */
	public static void expireSms(String phone) {
		get("/__test/expireSms?phone=" + phone);
	}

	/** The server forgets the phone's login tokens, as when it ends the session elsewhere. */
	public static void dropTokens(String phone) {
		get("/__test/dropTokens?phone=" + phone);
	}

	private static boolean answers() {
		try (Socket s = new Socket(IP, 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A plain GET to the server: its test entries, or what it holds. */
	public static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + IP + path).openConnection();
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
