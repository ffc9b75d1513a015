/*
 * Fills a response event by reflection from the arguments of a ResponseCallback.onResponse call
 * and publishes it on an EventBus. The caller supplies the event instance, and optionally an extra
 * data object and a bus, before the HTTP layer invokes onResponse. Each response argument lands in
 * the ResponseEvent field that shares its name, and the extra data lands in data. Without an
 * explicit bus, posting falls back to EventBus.getDefault().
 */
package com.pelmemex.finance.core.extra;

import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.lang.reflect.Field;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ResponseEventPublisher<E extends MessageEvent.ResponseEvent> implements ResponseCallback {

    /**
     * These names are resolved at runtime with Class.getField. Renaming a ResponseEvent field
     * without changing the matching string leaves that field unset.
     */
    private static final String URL_KEY = "url";
    private static final String STATE_KEY = "state";
    private static final String RESULT_KEY = "result";
    private static final String TYPE_KEY = "type";
    private static final String REQUEST_KEY = "request";
    private static final String HEAD_MAP_KEY = "headMap";
    private static final String DATA_KEY = "data";

    private E event;
    private Object extraData;
    private EventBus eventBus;

    public ResponseEventPublisher() {
    }

    public ResponseEventPublisher(E event) {
        this.event = event;
    }

    /**
     * This returns the raw publisher type to allow chaining. The data is applied to the event on
     * the next response.
     */
    public ResponseEventPublisher withExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onResponse(String url, int state, Object result, int type, HttpRequest request, Map<String, String> headMap) {
        // Fields are written in this fixed order. A failure on one field only prints a stack trace
        // and does not stop the later assignments or the post.
        Class eventClazz = event.getClass();
        setEventField(eventClazz, URL_KEY, url);
        setEventField(eventClazz, STATE_KEY, state);
        setEventField(eventClazz, RESULT_KEY, result);
        setEventField(eventClazz, TYPE_KEY, type);
        setEventField(eventClazz, REQUEST_KEY, request);
        setEventField(eventClazz, HEAD_MAP_KEY, headMap);
        setEventField(eventClazz, DATA_KEY, extraData);

        // A null bus means the global default bus receives the event.
        if (eventBus == null) {
            EventBus.getDefault().post(event);
        } else {
            eventBus.post(event);
        }
    }

    /**
     * The lookup covers public fields only, inherited ones included. Any exception, such as
     * NoSuchFieldException or IllegalArgumentException on a type mismatch, is caught and printed.
     */
    private<V> void setEventField(Class eventClass ,String fieldName, V value) {
        try {
            Field field = eventClass.getField(fieldName);
            field.setAccessible(true);
            field.set(event, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
