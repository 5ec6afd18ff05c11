package com.galsanex.api;

import javax.validation.constraints.Min;
import javax.ws.rs.QueryParam;

/**
 * Paging and sorting query parameters shared by the list requests. Null values are allowed: the
 * DAOs then start at the first row, use DEFAULT_LIMIT, the default column of the enum and
 * SortDirection.create().
 *
 * @param <E> sort column enum; subclasses declare the column query parameter with the concrete
 *            enum type so JAX-RS can convert it
 */
public abstract class SortedPageRequest<E extends Enum<E>> implements ModelBase {

    /**
     * Page size used when the request gives no limit.
     */
    public static final int DEFAULT_LIMIT = 20;

    /**
     * Zero-based row offset: offset 40 with limit 20 returns rows 41 to 60, which is the third
     * page. Negative values fail validation.
     */
    @Min(0)
    @QueryParam("offset")
    private Integer offset;

    /**
     * Must be at least 1, so a limit of 0 fails validation rather than giving an empty page.
     */
    @Min(1)
    @QueryParam("limit")
    private Integer limit;

    @QueryParam("direction")
    private SortDirection direction;

    public abstract E getColumn();

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public void setDirection(SortDirection direction) {
        this.direction = direction;
    }
}
