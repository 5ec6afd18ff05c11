package com.galsanex.api;

/**
 * Marker for requests, responses and entities that may be passed to bean validation; it declares
 * no members.
 */
public interface ModelBase {
}
