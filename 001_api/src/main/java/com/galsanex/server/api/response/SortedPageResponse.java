package com.galsanex.server.api.response;

import com.galsanex.api.ModelBase;

/**
 * Base of the list responses: the total number of matches, not the size of the returned page.
 * Subclasses hold the page itself.
 */
public abstract class SortedPageResponse implements ModelBase {

    /**
     * long, so a total beyond the int range still fits; it is never compared with the page size.
     */
    private long count;

    protected SortedPageResponse(final long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public void setCount(final long count) {
        this.count = count;
    }

}
