/*
 * Implements ResponseCallback by copying each HTTP response argument into the same-named public
 * field of a caller-supplied event object through reflection, then posting that event on an
 * EventBus. The caller builds it with an event instance, and can attach extra data, which ends up
 * in the event's data field, and a bus. With no bus set, the default EventBus is used. The one
 * event instance is filled in again on each onResponse call, so subscribers receive the same
 * object every time.
 */
package com.pelmemex.finance.core.extra;

import com.pelmemex.finance.core.extra.event.MessageEvent;
import com.pelmemex.finance.utils.http.HttpRequest;
import com.pelmemex.finance.utils.http.ResponseCallback;

import java.lang.reflect.Field;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ResponseEventDispatcher<E extends MessageEvent.ResponseEvent> implements ResponseCallback {

    /**
     * These strings must match the public field names declared in MessageEvent.ResponseEvent,
     * because setEventField looks fields up by name.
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

    public ResponseEventDispatcher() {
    }

    public ResponseEventDispatcher(E event) {
        this.event = event;
    }

    /**
     * The value is stored now and copied into the event's data field only when onResponse runs.
     */
    public ResponseEventDispatcher withExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onResponse(String url, int state, Object result, int type, HttpRequest request, Map<String, String> headMap) {
        // This uses the runtime class, so getField finds the public fields inherited from
        // ResponseEvent as well as any public fields a subclass declares.
        Class eventClazz = event.getClass();
        setEventField(eventClazz, URL_KEY, url);
        setEventField(eventClazz, STATE_KEY, state);
        setEventField(eventClazz, RESULT_KEY, result);
        setEventField(eventClazz, TYPE_KEY, type);
        setEventField(eventClazz, REQUEST_KEY, request);
        setEventField(eventClazz, HEAD_MAP_KEY, headMap);
        setEventField(eventClazz, DATA_KEY, extraData);

        // When setEventBus was never called, or was called with null, the event goes to the
        // process-wide default bus.
        if (eventBus == null) {
            EventBus.getDefault().post(event);
        } else {
            eventBus.post(event);
        }
    }

    /**
     * Class.getField finds only public fields, including inherited ones. If a lookup or assignment
     * fails, the stack trace is printed and the remaining fields are still set, so the event is
     * posted partly filled. An int state is boxed here, and Field.set unboxes it into the int
     * field.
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
