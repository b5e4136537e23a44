// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.events.EventRegistration: keeps handlers and
// dispatches events to those registered for their type.
package de.maxhenkel.voicechat.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventRegistration {
    private final List<Object[]> handlers = new ArrayList<>();

    public <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        handlers.add(new Object[] {eventClass, onEvent});
    }

    @SuppressWarnings("unchecked")
    public void dispatch(Object event) {
        for (Object[] h : handlers) if (((Class<?>) h[0]).isInstance(event)) ((Consumer<Object>) h[1]).accept(event);
    }
}
