/*
 * Builds the shared https socket factory once, when the class loads. An empty key store is loaded
 * and passed to the superclass constructor. The two overridden createSocket methods take their
 * sockets from a TLS context initialised with LoggingTrustManager. Any exception during creation
 * is printed and leaves the factory null.
 */
package com.pelmemex.finance.utils.http;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClientRequester使用的https套接字工厂，证书交给LoggingTrustManager校验。
 * 创建失败时为null（HttpClientRequester此时只注册http）。
 */
public class SslFactoryHolder {

	public static final SSLSocketFactory SOCKET_FACTORY = createFactory();

	private static SSLSocketFactory createFactory() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream and a null password yields an empty store, and a KeyStore
			// must be loaded before it can be used.
			trustStore.load(null, null);
			return new LoggingSslSocketFactory(trustStore);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class LoggingSslSocketFactory extends SSLSocketFactory {

		private final SSLContext sslContext;

		LoggingSslSocketFactory(KeyStore trustStore) throws GeneralSecurityException {
			super(trustStore);
			sslContext = SSLContext.getInstance("TLS");
			// No key managers and default randomness are passed, so only the trust side is
			// customised.
			sslContext.init(null, new TrustManager[] { new LoggingTrustManager() }, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Both overrides delegate to the context built in the constructor, so the sockets they
			// return use LoggingTrustManager.
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException {
			// Layers TLS over an already connected socket; autoClose decides whether closing the
			// TLS socket also closes the underlying one.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}
}
