/*
 * Immutable pair of an event type number and its payload. The payload may be null and is passed on
 * as the same reference, not copied.
 */
package com.bralerix.klips.event;

/**
 * An event sent through EventCenter: its type number and what came with it.
 */
public class TabSwitchEvent {
    private final int type;
    public final Object data;

    public TabSwitchEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
