/*
 * Adds and removes subscribers on the default EventBus. One flag, shared by every caller, decides
 * whether the next register2 call actually registers. Registering and unregistering both check
 * isRegistered first, so repeated calls do nothing.
 */
package com.pelmemex.finance.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面在 EventBus.getDefault() 上的注册与注销。
 * 每个界面先按自己是否使用事件总线调用 setEnabled，再调用 register2。
 */
public class EventManager {
    /**
     * Volatile so that the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EventManager instance;

    /**
     * Holds no state per subscriber: the most recent setEnabled call applies to whichever
     * subscriber calls register2 next.
     */
    private boolean enabled;

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 已启用且尚未注册时注册（EventBus 对重复注册和没有订阅方法的类会抛异常）
     */
    public void register2(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (enabled && !bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister2(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // Does not depend on the enabled flag, so a subscriber registered earlier is still removed
        // after the flag is switched off.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
