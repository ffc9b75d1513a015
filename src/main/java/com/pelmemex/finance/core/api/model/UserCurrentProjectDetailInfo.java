/*
 * Describes one current product as shown to a user, with agreement and intro links, rate and
 * amount limits, earnings so far and settlement details, read through a Response envelope via
 * getParseType.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class UserCurrentProjectDetailInfo implements Serializable {


    private static final long serialVersionUID = 4231892880695467018L;
    public String agreementName;// 协议名称
    public String agreementUrl;// 协议地址
    public String introduceUrl;// 宣传页地址
    //中间数据
    public String productId;// 产品id
    public String productName;// 产品名称
    public double annualRate;// 年化收益率
    public double totalInvestAmount;// 认购总额
    public double ableBuyAmount;// 可购买金额
    public double ableWithdrawAmount;// 可退出总金额
    //底部数据
    public double ttnRemainWithdrawAmount;// 赎回在途金额(赎回总额)
    public double totalEarnings;// 累计收益
    public double yesterdayEarnings;// 昨日收益
    /**
     * A string code rather than an int, so comparisons must use the text "0", "1" or "2".
     */
    public String earningsType;// 0:'日结',1:'周结',2:'月结'
    public String earningsDate;// 收益结算日期Str
    /**
     * Though described as a day count, it arrives as a string and needs parsing before any numeric
     * use.
     */
    public String withdrawSucDate;// 资金回账日期int[0, 365]
    public String withdrawSucDateText;// 资金回账日期
    //其他
    public double minInvestAmount;// 最小投资量
    public double maxInvestAmount;// 最大投资量
    public String earningsStartDate;// 开始计算收益日期strDate
    public double earningsPerUnit;// 每份收益
    /**
     * Held as text, so it must be parsed before any arithmetic.
     */
    public String withdrawFee;// 取现手续费
    public double minEarningsAmount;// 最小税前收益
    public double minAdviceInvestAmount;// 最小建议投资量


    public static Type getParseType() {
        Type type = new TypeToken<Response<UserCurrentProjectDetailInfo>>() {

        }.getType();
        return type;
    }
}
