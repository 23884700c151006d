/*
 * Holds a page visit's launch and terminate strings plus optional extras, and turns them into a
 * payload whose type is fixed to page.
 */
package com.meizu.statsapp.v3.lib.plugin.event;

import com.meizu.statsapp.v3.lib.plugin.payload.TrackerPayload;

import java.util.Map;

public class PageEvent extends BaseEvent {

    private String launchTime;
    private String terminateTime;
    private Map<String, String> extras;

    /**
     * Protected, so EventFactory in the same package builds these; name and network go to the base
     * class.
     */
    protected PageEvent(String eventName, String nativeNetworkInfo) {
        super(eventName, nativeNetworkInfo);
    }

    public void setLaunchTime(String launchTime) {
        this.launchTime = launchTime;
    }

    public void setTerminateTime(String terminateTime) {
        this.terminateTime = terminateTime;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public TrackerPayload toPayload() {
        TrackerPayload trackerPayload = new TrackerPayload();
        trackerPayload.add("name", eventName);
        trackerPayload.add("network", network);
        trackerPayload.add("type", "page");
        trackerPayload.add("launch", launchTime);
        trackerPayload.add("terminate", terminateTime);
        // The value key is left out both for a null map and for an empty one.
        if(extras!=null && extras.size()>0) {
            trackerPayload.add("value", extras);
        }
        return trackerPayload;
    }
}
