/*
 * Forwards each identifier getter to a delegate fetcher; subclasses override getters and call
 * super to reach the delegate.
 */
package com.meizu.statsapp.v3.lib.plugin.identifier;

public class IdFetcherWrapper implements IdFetcher {

    private IdFetcher delegate;

    /**
     * Package-private, so only classes in this package build wrappers.
     */
    IdFetcherWrapper(IdFetcher fetcher) {
        this.delegate = fetcher;
    }

    @Override
    public String getUdid() {
        return delegate.getUdid();
    }

    @Override
    public String getOaid() {
        return delegate.getOaid();
    }

    @Override
    public String getVaid(){
        return delegate.getVaid();
    }

    @Override
    public String getAaid(){
        return delegate.getAaid();
    }
}
