/*
 * Chooses, once per process, which fetcher answers identifier requests and forwards each getter to
 * it, returning null when none was chosen. Before setup is completed no fetcher is made; after it,
 * the system fetcher is used when system identifiers are supported and not blocked, otherwise the
 * external fetcher if HashUtils reports identifiers available. Either choice is wrapped in
 * CachedIdFetcher.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

import android.content.Context;

import com.meizu.statsapp.v3.lib.plugin.utils.HashUtils;
import com.meizu.statsapp.v3.lib.plugin.utils.PluginUtils;
import com.meizu.statsapp.v3.utils.log.Logger;

public class IdentifierController {

    private static volatile IdentifierController instance;

    private Context context;

    private IdFetcher fetcher;

    public static IdentifierController getInstance(Context context) {
        // Double-checked locking on a volatile field; only the first caller's context is kept and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (IdentifierController.class) {
                if (instance == null) {
                    instance = new IdentifierController(context);
                }
            }
        }
        return instance;
    }

    private IdentifierController(Context context) {
        this.context = context;
        // The choice is made once, so a singleton built before setup completes keeps a null
        // fetcher and returns null for every id in that process.
        if (PluginUtils.isSetupCompleted(context)) {
            if (!PluginUtils.supportsSystemIdentifier() || PluginUtils.isSystemIdentifierBlocked()) { //unsafety
                if (HashUtils.isIdentifierAvailable()) {
                    Logger.log("IdentifierController", "ExtIdentifierFetcher init");
                    IdFetcher ext = new ExtIdentifierFetcher(context);
                    fetcher = new CachedIdFetcher(context, ext);
                } else {
                    Logger.log("IdentifierController", "ExtIdentifierFetcher not init.");
                    fetcher = null;
                }
            } else { // safe
                Logger.log("IdentifierController", "SafeIdentifierFetcher init");
                IdFetcher safe = new SystemIdFetcher(context);
                fetcher = new CachedIdFetcher(context, safe);
            }
        } else {
            fetcher = null;
        }
    }

    public String getUdid() {
        if (fetcher != null) {
            return fetcher.getUdid();
        }
        return null;
    }

    public String getVaid() {
        if (fetcher != null) {
            return fetcher.getVaid();
        }
        return null;
    }

    public String getOaid() {
        if (fetcher != null) {
            return fetcher.getOaid();
        }
        return null;
    }

    public String getAaid(){
        if (fetcher != null) {
            return fetcher.getAaid();
        }
        return null;
    }
}
