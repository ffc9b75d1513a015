/*
 * Serializable holder for the old, new and confirmation login password strings.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;

public class LoginPassword implements Serializable {

	public String oldPassword;
	public String password;
	public String confirmPassword;
}
