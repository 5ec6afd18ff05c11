/*
 * Empty interface with no members, useful only as a type that other code names.
 */
package com.galsanex.server.api.validation.group;

public interface Create {
}
