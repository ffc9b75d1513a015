/*
 * Mutable holder for two untyped values in public fields.
 */
package com.pelmemex.finance.utils.http.model;

public class Pair {
	public Object first;
	public Object second;

}
