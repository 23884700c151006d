/*
 * Answers each identifier request by calling the matching static SystemIdProvider getter with the
 * stored context, with no caching of its own; IdentifierController wraps it in CachedIdFetcher.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

import android.content.Context;

import com.meizu.identifier.sdk.SystemIdProvider;

public class SystemIdFetcher implements IdFetcher {

    private Context context;

    SystemIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public String getUdid() {
        return SystemIdProvider.getUdid(context);
    }

    @Override
    public String getOaid() {
        return SystemIdProvider.getOaid(context);
    }

    @Override
    public String getVaid() {
        return SystemIdProvider.getVaid(context);
    }

    @Override
    public String getAaid() {
        return SystemIdProvider.getAaid(context);
    }
}
