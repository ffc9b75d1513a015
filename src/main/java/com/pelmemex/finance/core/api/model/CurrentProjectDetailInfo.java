/*
 * Product detail reply with per-unit earnings, a rate, purchasable and remaining amounts, limits,
 * earnings dates as text and two page URLs. minInvestAmount is an int while the other amounts are
 * doubles, so Gson expects a whole number there.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CurrentProjectDetailInfo {

    public String productId;
    public double earningsPerUnit;
    public double annualRate;
    /** 活期可购余额 */
    public double ableBuyAmount;
    public String earningsDate;
    public String earningsStartDate;
    public String earningsType;
    public double maxInvestAmount;// 每日最多申购额度

    public String introduceUrl;
    public String detailInfoUrl;
    public double remainingAmount;
    public int minInvestAmount;
    public double minAdviceInvestAmount;// 建议金额
    public String ttnTip;

    
    public static Type getParseType() {
        return new TypeToken<Response<CurrentProjectDetailInfo>>() {
        }.getType();
    }
}
