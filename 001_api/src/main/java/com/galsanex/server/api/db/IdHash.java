/*
 * Lets code read and assign the idHash string that DatabaseBean implements.
 */
package com.galsanex.server.api.db;

public interface IdHash {
    String getIdHash();

    void setIdHash(final String idHash);
}
