/*
 * Holds the sort column and direction read from a SortedPageRequest; a missing direction is filled
 * with SortDirection.create(), a missing column stays null, and create returns null for a null
 * request.
 */
package com.galsanex.server.manager;

import com.galsanex.api.SortDirection;
import com.galsanex.api.SortedPageRequest;

/**
 * Extracts order parameters from {@link SortedPageRequest}.
 *
 * @param <T> Request extending {@link SortedPageRequest}
 * @param <E> Column name enum
 */
public class OrderBy<T extends SortedPageRequest<E>, E extends Enum<E>> {

    private E column;
    private SortDirection direction;

    public OrderBy(T req) {
        if (req.getColumn() != null) {
            column = req.getColumn();
        }
        // Falling back here gives callers such as GenericDao's direction switch a value even when
        // the request names no direction.
        if (req.getDirection() == null) {
            direction = SortDirection.create();
        } else {
            direction = req.getDirection();
        }
    }

    public static <T, E extends Enum<E>> OrderBy<SortedPageRequest<E>, E> create(SortedPageRequest<E> req) {
        if (req == null) {
            return null;
        }
        return new OrderBy<>(req);
    }

    public E getColumn() {
        return column;
    }

    public void setColumn(E column) {
        this.column = column;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public void setDirection(SortDirection direction) {
        this.direction = direction;
    }
}
