package com.belvabex.common.event;

/**
 * Asks the screens that show the user's data to load it again; type says what changed.
 */
public class RefreshDataEvent {
    private final int type;

    public RefreshDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
