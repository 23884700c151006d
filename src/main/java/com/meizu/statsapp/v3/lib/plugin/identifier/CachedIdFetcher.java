/*
 * Puts a two-level cache in front of another fetcher for each of the four identifiers: a static
 * field shared by every instance in the process, then the sp_id_identifier preferences file. Each
 * getter loads from the cache and, only on an empty result, asks the delegate through super and
 * saves what it returns.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CachedIdFetcher extends IdFetcherWrapper {

    private Context context;

    /**
     * Static, so once set a value is reused by every instance until the process ends.
     */
    private static String udid;
    private static String aaid;
    private static String oaid;
    private static String vaid;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public CachedIdFetcher(Context context, IdFetcher fetcher) {
        super(fetcher);
        this.context = context;
        prefs = this.context.getSharedPreferences("sp_id_identifier", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public String getUdid() {
        String id = loadUdid();
        // Empty covers both a missing preference and a null; either one sends the call on to the
        // delegate.
        if (TextUtils.isEmpty(id)) {
            id = super.getUdid();
            saveUdid(id);
        }
        return id;
    }

    private String loadUdid() {
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        // An absent key yields the empty string, which fails the check above on the next call, so
        // the file is read again until a value is saved.
        udid = prefs.getString("udid", "");
        return udid;
    }

    private void saveUdid(String id) {
        // Null or empty delegate results are not stored, so the next call asks the delegate again
        // instead of caching a miss.
        if (TextUtils.isEmpty(id)) return;
        udid = id;
        // commit writes synchronously on the calling thread.
        editor.putString("udid", udid).commit();
    }


    @Override
    public String getVaid() {
        String id = loadVaid();
        if (TextUtils.isEmpty(id)) {
            id = super.getVaid();
            saveVaid(id);
        }
        return id;
    }

    private String loadVaid() {
        if (!TextUtils.isEmpty(vaid)) {
            return vaid;
        }
        vaid = prefs.getString("vaid", "");
        return vaid;
    }

    private void saveVaid(String id) {
        if (TextUtils.isEmpty(id)) return;
        vaid = id;
        editor.putString("vaid", vaid).commit();
    }

    @Override
    public String getOaid() {
        String id = loadOaid();
        if (TextUtils.isEmpty(id)) {
            id = super.getOaid();
            saveOaid(id);
        }
        return id;
    }

    private String loadOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        oaid = prefs.getString("oaid", "");
        return oaid;
    }

    private void saveOaid(String id) {
        if (TextUtils.isEmpty(id)) return;
        oaid = id;
        editor.putString("oaid", oaid).commit();
    }

    @Override
    public String getAaid(){
        String id=loadAaid();
        if(TextUtils.isEmpty(id)){
            id=super.getAaid();
            saveAaid(id);
        }
        return id;
    }

    private String loadAaid() {
        if (!TextUtils.isEmpty(aaid)) {
            return aaid;
        }
        aaid = prefs.getString("aaid", "");
        return aaid;
    }

    private void saveAaid(String id) {
        if (TextUtils.isEmpty(id)) return;
        aaid = id;
        editor.putString("aaid", aaid).commit();
    }

}
