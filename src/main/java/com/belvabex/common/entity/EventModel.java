package com.belvabex.common.entity;

/**
 * An app-wide event on the default EventBus.
 */
public class EventModel {
    public enum Event {
        NewLogin
    }

    private final Event event;

    public EventModel(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
