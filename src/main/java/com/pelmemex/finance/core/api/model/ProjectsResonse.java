/*
 * Models a page of product summaries, each with name, limits, rates, term, status and progress,
 * read through a Response envelope whose generic type getParseType supplies.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ProjectsResonse extends ListResponeData<ProjectsResonse.Project> {

	public ArrayList<Project> productList;

	public class Project {

		public String productName;
		public long id;
		public double minAmount;
		public double maxAmount;
		public int productType; // 产品类型
		public int productArea;
		public double surplusAmount;
		public double increAmount;
		public double amount;
		public double investSchedule;

		public double annualRate;
		public double addAnnualRate;

		public int deadline;
		public int status;

        //安全保障
        public String securityTip;
		public double investTotalAmount;
	}

	/**
	 * Fixed serialization version; changing it makes Java-serialized instances written under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public static Type getParseType() {
		Type type = new TypeToken<Response<ProjectsResonse>>() {

		}.getType();
		return type;
	}
}
