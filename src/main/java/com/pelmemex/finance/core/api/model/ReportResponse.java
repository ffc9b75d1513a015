/*
 * Models a news listing whose serializable entries hold id, link, title, image path, source and
 * publish time, and supplies the Gson type for its Response envelope.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReportResponse extends ListResponeData<ReportResponse.Report> {

    public ArrayList<Report> cmsNoticeDTO;

    public class Report implements Serializable {
        public long id;
        public String href;
        public String title;
        public String imgPath;
        public String source;
        /**
         * Stored as a raw number rather than a Date, so any conversion to a date happens outside
         * this class.
         */
        public long publishTime;
    }

    public static Type getParseType() {
        Type type = new TypeToken<Response<ReportResponse>>() {
        }.getType();
        return type;
    }

    private static final String TAG = "NewsResponse";
}
