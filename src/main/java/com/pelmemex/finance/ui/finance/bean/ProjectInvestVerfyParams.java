/*
 * Serializable holder for one project investment's figures: identity, rate, term, invested amount,
 * expected profit, plus a code and error message.
 */
package com.pelmemex.finance.ui.finance.bean;

import java.io.Serializable;

public class ProjectInvestVerfyParams implements Serializable {
    public String projectId;

    public String projectName;

    public double projectRate;// 项目利率

    public int projectTerm;

    public double investAmount;// 投资金额

    public double profit;// 预期收益

    public String code;

    public String errMessage;

}
