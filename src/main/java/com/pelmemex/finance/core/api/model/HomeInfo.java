/*
 * Serializable payload of banner ImageInfo entries, a plan count, two ProjectsResonse.Project
 * lists and one current product, parsed through the Response<HomeInfo> type.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HomeInfo implements Serializable {
	public ArrayList<ImageInfo> bannerList;
	public int planCount;
	public ArrayList<ProjectsResonse.Project> planProductList;
	public ArrayList<ProjectsResonse.Project> beginnerProductList;
	public ProjectsResonse.Project currentProduct;

	public static Type getParseType() {
		return new TypeToken<Response<HomeInfo>>() {
		}.getType();
	}
}
