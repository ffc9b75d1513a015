/*
 * Describes one investment product's amounts, rates, term, repayment type and status, and exposes
 * the Gson type of a Response envelope holding it.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProjectDetailInfo {

    public double amount;//起投金额
    public double maxAmount;//最大金额
    public double minAmount;//最小起投金额
    public double surplusAmount;//剩余可投金额
    public double increAmount;//增加投资金额

    public double annualRate;
    public double addAnnualRate;
    /**
     * Kept as text rather than a Date, so any date arithmetic must first parse it with the
     * yyyy-MM-dd pattern.
     */
    public String valueDate; // 起始日期 yyyy-MM-dd
    public int deadline; // 期限, 月或天
    public int repayType; // 还款方式

    public int productType; // 产品类型
    public int productArea;
    public int status;

    public double investSchedule;

    public static Type getParseType() {
        Type type = new TypeToken<Response<ProjectDetailInfo>>() {

        }.getType();
        return type;
    }
}
