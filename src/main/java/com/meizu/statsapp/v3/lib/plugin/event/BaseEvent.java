/*
 * Abstract base for tracked events. It holds the event name and network string that subclasses
 * write into their payload in toPayload.
 */
package com.meizu.statsapp.v3.lib.plugin.event;

import com.meizu.statsapp.v3.lib.plugin.payload.TrackerPayload;

public abstract class BaseEvent {

    protected final String eventName;
    protected final String network;

    protected BaseEvent(String eventName, String nativeNetworkInfo) {
        this.eventName = eventName;
        this.network = nativeNetworkInfo;
    }

    public abstract TrackerPayload toPayload();
}
