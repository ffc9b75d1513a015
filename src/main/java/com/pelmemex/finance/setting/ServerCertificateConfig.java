/*
 * Constant naming the production server environment.
 */
package com.pelmemex.finance.setting;

/**
 * 发布包连接的服务器环境（ServerUrls.setEnvironment(null)时使用）。
 */
public class ServerCertificateConfig {

	public static final AppServerEnv SERVER_ENVIRONMENT = AppServerEnv.PRODUCTION;
}
