package com.galsanex.server.api.response;

import com.galsanex.server.api.db.user.User;

import java.util.List;

/**
 * Serialized as "users" beside the inherited "count", which counts every matching user.
 */
public class GetAllUserResponse extends SortedPageResponse {

    private List<User> users;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllUserResponse(final long count, final List<User> users) {
        super(count);
        this.users = users;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(final List<User> users) {
        this.users = users;
    }

}
