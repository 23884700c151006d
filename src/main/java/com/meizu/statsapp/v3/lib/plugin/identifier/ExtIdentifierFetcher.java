/*
 * Fetches identifiers through IdFetchScheduler and keeps the latest values it reports in fields.
 * Getters return those fields at once; when udid, oaid or vaid is empty they also schedule a fetch
 * one second later on a Handler, so fresh values only show up on a call after onIdsFetched has
 * run.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.statsapp.v3.lib.plugin.utils.IdFetchScheduler;
import com.meizu.statsapp.v3.lib.plugin.utils.PluginUtils;

public class ExtIdentifierFetcher implements IdFetcher, IdFetchScheduler.IdFetchCallback {

    private static int MSG_FETCH_IDS = 0x99;

    private IdFetchScheduler fetcher;
    private Context context;

    private String udid;
    private String oaid;
    private String vaid;
    private String aaid;

    private boolean ready = false;
    private Handler handler;

    public ExtIdentifierFetcher(Context context) {
        this.context = context;
        fetcher = new IdFetchScheduler(this);
        // The no-argument Handler binds to the looper of the constructing thread, so construction
        // must happen on a thread that has one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_FETCH_IDS) {
                    /**
                     * First determine whether you are through the boot wizard
                     */
                    if (PluginUtils.isSetupCompleted(context) || !PluginUtils.needsBootGuide()) {
                        fetcher.fetch(context);
                    } else {
                        // The request is dropped here; a later getter that still sees an empty id
                        // schedules it again.
                        Log.d("ExtIdentifierFetcher","Not yet through the boot guide \uff0cso ignore it '[getDeviceIds]");
                    }
                }
            }
        };
    }

    /**
     * Removing any pending message first debounces requests: getter calls with empty ids at 0, 200
     * and 500 ms lead to a single fetch near 1500 ms.
     */
    private void scheduleFetch(int delay) {
        if (handler.hasMessages(MSG_FETCH_IDS)) {
            handler.removeMessages(MSG_FETCH_IDS);
        }
        handler.sendEmptyMessageDelayed(MSG_FETCH_IDS, delay);
    }

    @Override
    public void onIdsFetched(boolean isReady, String udid, String oaid, String vaid, String aaid) {
        // Every field is overwritten, so a null from the scheduler clears a value held before.
        ready = isReady;
        this.udid = udid;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    /**
     * get unique device id
     *
     * @return null if acquiring fail
     */
    @Override
    public String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            /**
             * need refetched after 1 second
             */
            scheduleFetch(1000);
        }
        return udid;
    }

    /**
     * get oaid
     *
     * @return null if acquiring fail
     */
    @Override
    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            /**
             * need refetched after 1 second
             */
            scheduleFetch(1000);
        }
        return oaid;
    }

    @Override
    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            /**
             * need refetched after 1 second
             */
            scheduleFetch(1000);
        }
        return vaid;
    }

    @Override
    public String getAaid(){
        // Unlike the other getters, an empty value here schedules no fetch.
        return aaid;
    }
}
