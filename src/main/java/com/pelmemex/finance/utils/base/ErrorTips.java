/*
 * Turns the outcome of an API call into a user-facing error string, or null when there is nothing
 * to show. getErrorMessage reads a Response object, while getErrorTipByCode uses only the status
 * code and the current connectivity.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;
import android.text.TextUtils;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.R;
import com.pelmemex.finance.core.api.model.Response;

public class ErrorTips {

    public static String getErrorMessage(final Context ctx, final int code, final Object obj) {
        return getErrorMessage(ctx, code, obj, true);
    }

    /**
     * use to show error message and select the strict level for data接口返回数据的检查方式（是否严格要求
     * response.data为非空）
     *
     * @param checkDataIsNull :true则严格要求response.data为非空；否则当response.data为null时不提示错误信息
     */
    public static String getErrorMessage(final Context ctx, final int code, final Object obj,
                                         final boolean checkDataIsNull) {
        String msg = null;
        if (ctx != null) {
            // Code 3 is checked before obj, so the network tip is shown even when a response
            // object is present.
            if (code == 3) {
                msg = ctx.getString(R.string.err_net_tip);
            } else if (obj == null) {
                msg = ctx.getString(R.string.err_loading_tip);
            } else {
                // The cast is unchecked, so anything other than a Response throws
                // ClassCastException.
                final Response res = (Response) obj;
                if (!res.isSuccess()) {
                    if (TextUtils.isEmpty(res.message)) {
                        msg = ctx.getString(R.string.err_loading_tip);
                    } else {
                        msg = res.message;
                    }
                } else if (checkDataIsNull && res.data == null) {
                    msg = ctx.getString(R.string.err_loading_tip);
                }
            }
        }
        return msg;
    }



    public static String getErrorTipByCode(final int code) {
        final Context c = MTApplication.getInstance();
        // Connectivity is checked first, so with no network every code maps to the network tip.
        // With a connection, 200 maps to the empty-data tip and every other code to the loading
        // tip.
        if (!NetworkUtils.isNetworkConnected(c)) {
            return c.getString(R.string.err_net_tip);
        } else if (code == 200) {
            return c.getString(R.string.err_data_null);
        }
        return c.getString(R.string.err_loading_tip);
    }

}
