/*
 * Paged notice list whose rows arrive in cmsNoticeDTO rather than in the inherited list. Each
 * Notice holds an id, title, source and link, and a publishTime that is a long, so the reply must
 * give it as a number.
 */
package com.pelmemex.finance.core.api.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class NoticeResponse extends ListResponeData<NoticeResponse.Notice> {
    private final static String TAG = "NewsResponse";
    public ArrayList<Notice> cmsNoticeDTO;

    public static Type getParseType() {
        return new TypeToken<Response<NoticeResponse>>() {
        }.getType();
    }

    public class Notice implements Serializable {
        public long id;
        public String title;
        public long publishTime;
        public String source;
        public String href;
    }
}
