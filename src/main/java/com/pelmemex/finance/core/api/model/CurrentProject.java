/*
 * Serializable product record with ids, amounts, rates, limits, and type, status and area codes,
 * parsed through the Response<CurrentProject> type. Money and rate fields are doubles, while the
 * codes are ints explained in the field comments.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CurrentProject implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String productNo;
	public double amount;
	public int productType;// 产品类型 （0：定期，1：活期，2：砍价）
	public String name;// 产品简称
	public double annualRate;// 基准利率
	public double maxAmount;// 项目（产品）限额
	public double surplusAmount;// 项目剩余额度（剩余可投）
	public int repayType;// 还款方式（0：按款按期还款，1：等额本息...）
	public int status;// 项目状态（6：销售中, 0：待定）
	public double investSchedule;// 项目当前的投资进度
	public int productArea;// 产品专区（0：普通标，1：新手标，）
	public double minInvest;// 起投金额
	public double addAnnualRate;// 活动利率

	public static Type getParseType() {
		return new TypeToken<Response<CurrentProject>>() {
		}.getType();
	}
}
