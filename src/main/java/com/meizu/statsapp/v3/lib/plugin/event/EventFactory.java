/*
 * Builds event objects stamped with the current network type, choosing detailed or plain network
 * info from the plugin setting on each call. Stat events also get a wall-clock timestamp, the
 * event type, the extras with newlines stripped and a null source; page events get the launch and
 * terminate strings exactly as given.
 */
package com.meizu.statsapp.v3.lib.plugin.event;

import android.content.Context;

import com.meizu.statsapp.v3.lib.plugin.utils.DeviceInfo;
import com.meizu.statsapp.v3.lib.plugin.utils.PluginUtils;

import java.util.Map;

public class EventFactory {

    public static StatEvent createStatEvent(Context context, String name, String eventType, Map<String, String> extras) {

        // Detailed or plain, depending on the plugin setting.
        String networkType=null;
        if(PluginUtils.isDetailedNetworkEnabled(context)){
            networkType = DeviceInfo.getDetailedNetworkType(context);
        }else {
            networkType = DeviceInfo.getNetworkType(context);
        }

        StatEvent statEvent = new StatEvent(name, networkType);

        // Milliseconds since the epoch, read after the network lookup.
        statEvent.setTimestamp(System.currentTimeMillis());
        statEvent.setEventType(eventType);

        // remove any new line characters from value
        if (extras != null) {
            // Edits the caller's map in place, so the map must accept Entry.setValue; an
            // unmodifiable map would throw here.
            for(Map.Entry<String, String> entry : extras.entrySet()) {
                String value = entry.getValue();
                if (value != null && value.indexOf('\n') >= 0) {
                    // Each '\n' is removed, so "a\nb" becomes "ab".
                    entry.setValue(value.replace("\n", ""));
                }
            }
        }

        statEvent.setProperties(extras);
        statEvent.setSource(null);

        return statEvent;
    }

    public static PageEvent createPageEvent(Context context, String name,String launch,String terminate)
    {

        String networkType=null;
        if(PluginUtils.isDetailedNetworkEnabled(context)){
            networkType = DeviceInfo.getDetailedNetworkType(context);
        }else {
            networkType = DeviceInfo.getNetworkType(context);
        }
        // No timestamp or extras are set on page events here.
        PageEvent pageEvent=new PageEvent(name,networkType);
        pageEvent.setLaunchTime(launch);
        pageEvent.setTerminateTime(terminate);
        return pageEvent;
    }

}
