/*
 * Generic paged base holding a list of T and a count that stays -1 unless the reply sets it.
 */
package com.pelmemex.finance.core.api.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListResponeData<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public int count = -1;
	public ArrayList<T> list;
}
