package com.pelmemex.finance.utils.base;

import org.greenrobot.eventbus.EventBus;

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

    public static EventBusHelper create() {
        return new EventBusHelper();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

}
