/*
 * Creates helper instances and registers one with the default EventBus, ignoring the
 * EventBusException that registration can throw.
 */
package com.pelmemex.finance.utils.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class EventBusHelper {
    public static final String TAG = EventBusHelper.class.getSimpleName();

    private static volatile EventBusHelper instance;

    private String channel;
    private String channelName;
    private String source;
    private String sourceName;
    private String extra;

    private EventBusHelper() {

    }

    /**
     * Returns a new instance on each call; nothing is cached.
     */
    public static EventBusHelper create() {
        return new EventBusHelper();
    }

    public void register() {
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // this class declares no @Subscribe methods, so there is nothing to register
        }
    }

}
