/*
 * Paged investment records whose rows go in InvestRecords. That capitalised name must match the
 * JSON key for Gson to fill it. totalNum is a separate total alongside the inherited count.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class InvestProjectTranHistory extends ListResponeData<InvestProjectTranHistory.InvestProjectTranHistoryItem> {
    public ArrayList<InvestProjectTranHistoryItem> InvestRecords;
    public int totalNum;
    
    public static Type getParseType() {
        return new TypeToken<Response<InvestProjectTranHistory>>() {
        }.getType();
    }
    public class InvestProjectTranHistoryItem {
        public double investAmount;//投资额
        public String investDate;//投资时间
        public String userName;//用户名
    }
}
