package com.meizu.statsapp.v3.lib.plugin.payload;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value contents of one event. Null values are not kept, so an unset field is absent rather
 * than sent as null.
 */
public class TrackerPayload {

    private final HashMap<String, Object> payload = new HashMap<>();

    public void add(String key, String value) {
        if (value != null) {
            payload.put(key, value);
        }
    }

    public void add(String key, Map<String, ?> map) {
        if (map != null) {
            payload.put(key, map);
        }
    }

    public Map<String, Object> getMap() {
        return payload;
    }
}
