/*
 * Runs as an Android Service that only logs its lifecycle callbacks and does no other work.
 */
package com.meizu.statsapp.v3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.statsapp.v3.utils.log.Logger;

public class USPMultiProcessService extends Service {

    private String tag=USPMultiProcessService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(tag,"onBind intent: "+intent);
        // Returning null gives binding clients no IBinder, so the service offers them no
        // interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(tag,"onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(tag,"onStartCommand intent: "+intent);
        // Restart behaviour is left to the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(tag,"onDestroy");
    }
}
