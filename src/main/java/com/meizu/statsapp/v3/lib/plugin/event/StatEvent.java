/*
 * A stat event whose type, timestamp, properties and source are set through setters after
 * construction, then flattened by toPayload into a TrackerPayload.
 */
package com.meizu.statsapp.v3.lib.plugin.event;

import com.meizu.statsapp.v3.lib.plugin.payload.TrackerPayload;

import java.util.Map;

public class StatEvent extends BaseEvent {

    private long timestamp;
    private String eventType;
    private Map<String, String> properties;
    private String source;

    protected StatEvent(String eventName, String nativeNetworkInfo) {
        super(eventName, nativeNetworkInfo);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public TrackerPayload toPayload() {
        TrackerPayload trackerPayload = new TrackerPayload();
        trackerPayload.add("name", eventName);
        trackerPayload.add("network", network);
        trackerPayload.add("type", eventType);
        // The timestamp is a primitive, so an unset one is sent as "0" rather than dropped like
        // the null string fields.
        trackerPayload.add("timestamp", String.valueOf(timestamp));
        trackerPayload.add("source", source);
        // An empty properties map is left out entirely, so "value" appears only when there is at
        // least one entry.
        if (properties != null && properties.size() > 0) {
            trackerPayload.add("value", properties);
        }
        return trackerPayload;
    }
}
