/*
 * Lets code read and set a last-update instant on any entity that implements it.
 */
package com.galsanex.server.api.db;

import java.time.Instant;

public interface LastUpdatedAt {
    Instant getLastUpdatedAt();

    void setLastUpdatedAt(Instant lastUpdatedAt);
}
