/*
 * Validates server certificate chains by passing them to the platform's default X.509 trust
 * manager. It logs before each check and logs again before rethrowing a rejection unchanged.
 */
package com.pelmemex.finance.utils.http;

import com.pelmemex.finance.utils.base.LogUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LoggingTrustManager implements X509TrustManager {

	private static final String TAG = LoggingTrustManager.class.getSimpleName();

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		LogUtils.error(TAG, "checkServerTrusted 开始认证证书");
		try {
			// The default trust manager is looked up again on each call rather than cached.
			getDefaultTrustManager().checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			LogUtils.error(TAG, "checkServerTrusted 证书不认证");
			throw e;
		}
	}

	// the platform's trust manager, backed by the system trust store
	private static X509TrustManager getDefaultTrustManager()
			throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Returns the first X509TrustManager the factory offers; if there is none, the
			// CertificateException below is thrown. Factory setup errors are wrapped in a
			// CertificateException too, so callers only ever see that one exception type.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		LogUtils.error(TAG, "checkClientTrusted");
	}

}
