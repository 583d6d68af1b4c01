package com.belvabex.common.event;

/**
 * Posted when an automatic sign-in has run; isComplete tells whether it signed the user in.
 */
public class AutoLoginEvent {
    private final boolean complete;

    public AutoLoginEvent(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
