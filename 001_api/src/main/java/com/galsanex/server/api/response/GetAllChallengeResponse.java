package com.galsanex.server.api.response;

import com.galsanex.server.api.db.challenge.Challenge;

import java.util.List;

/**
 * Serialized as "challenges" beside "count". Example: count 25 with 10 challenges listed means
 * this page is one of several.
 */
public class GetAllChallengeResponse extends SortedPageResponse {

    private List<Challenge> challenges;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllChallengeResponse(final long count, final List<Challenge> challenges) {
        super(count);
        this.challenges = challenges;
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }

    public void setChallenges(final List<Challenge> challenges) {
        this.challenges = challenges;
    }

}
