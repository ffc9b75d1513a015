/*
 * Reads cached configuration beans on a background executor and posts them as EventBus events, so
 * subscribers receive them asynchronously rather than on the calling thread. postTipConfig stamps
 * the caller's tag onto the tip configuration before posting to the default bus. postTipConfigTo
 * posts the same configuration to a given bus, or to the default bus when none is given, and
 * postAuthBanks posts the cached bank authorization bean. Subscribers call isTipMatch to keep only
 * the configuration whose tag they requested.
 */
package com.pelmemex.finance.core.extra.event;

import android.text.TextUtils;

import com.pelmemex.finance.core.api.model.AuthBanksBean;
import com.pelmemex.finance.core.api.model.MTAppTipConfigBean;
import com.pelmemex.finance.core.config.CacheManager;
import com.pelmemex.finance.utils.executor.TaskExecutorFactory;

import org.greenrobot.eventbus.EventBus;

public class AppTipEvents {

    private static final String TAG = AppTipEvents.class.getSimpleName();

    public static void postTipConfig(final String tag) {
        // A null or empty tag posts nothing, since no subscriber could match it.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                MTAppTipConfigBean tipConfigBean = (MTAppTipConfigBean) CacheManager.forType(1).read();
                // The tag rides on the bean so that isTipMatch can tell which requester this post
                // answers.
                tipConfigBean.tag = tag;
                EventBus.getDefault().post(tipConfigBean);
            }
        });
    }

    /**
     * This returns true only for a non-null bean whose tag equals tag. For example, "home" against
     * bean.tag "home" gives true, while a null bean.tag gives false. The tag argument itself must
     * be non-null, because equals is called on it.
     */
    public static boolean isTipMatch(String tag, MTAppTipConfigBean configBean) {
        if (null != configBean) {
            String configTag = configBean.tag;
            if (tag.equals(configTag)) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }


    public static void postTipConfigTo(final EventBus eventBus) {
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                MTAppTipConfigBean tipConfigBean = (MTAppTipConfigBean) CacheManager.forType(1).read();
                // A null bus falls back to the global default bus.
                if (eventBus != null) {
                    eventBus.post(tipConfigBean);
                } else {
                    EventBus.getDefault().post(tipConfigBean);
                }
            }
        });
    }

    public static void postAuthBanks() {
        TaskExecutorFactory.getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                // Type 2 selects the bank authorization cache, in contrast to type 1 used for the
                // tip configuration above.
                AuthBanksBean authBanksBean = (AuthBanksBean) CacheManager.forType(2).read();
                EventBus.getDefault().post(authBanksBean);
            }
        });
    }

}
