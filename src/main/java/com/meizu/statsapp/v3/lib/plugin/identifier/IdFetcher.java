/*
 * Four identifier getters shared by the system, external and caching fetchers.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

interface IdFetcher {

    String getUdid();

    String getVaid();

    String getOaid();

    String getAaid();
}
