/*
 * Carries department point entries together with user point entries as one result. Both lists are
 * set through the constructor and can be replaced later by the setters.
 */
package com.galsanex.server.api.response;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.model.DepartmentPoint;
import com.galsanex.server.api.model.UserPoint;

import java.util.List;

public class GetChallengeResultResponse implements ModelBase {

    /**
     * These fields are package-private, not private, so classes in this package can read or
     * replace them without the accessors.
     */
    List<DepartmentPoint> challengePoints;
    List<UserPoint> topRanks;

    public GetChallengeResultResponse(List<DepartmentPoint> challengePoints, List<UserPoint> topRanks) {
        this.challengePoints = challengePoints;
        this.topRanks = topRanks;
    }

    public List<DepartmentPoint> getChallengePoints() {
        return challengePoints;
    }

    public void setChallengePoints(List<DepartmentPoint> challengePoints) {
        this.challengePoints = challengePoints;
    }

    public List<UserPoint> getTopRanks() {
        return topRanks;
    }

    public void setTopRanks(List<UserPoint> topRanks) {
        this.topRanks = topRanks;
    }

}
