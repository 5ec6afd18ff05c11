/*
 * Lets code read and set a creation instant on any entity that implements it.
 */
package com.galsanex.server.api.db;

import java.time.Instant;

public interface CreatedAt {
    Instant getCreatedAt();

    void setCreatedAt(Instant createdAt);
}
