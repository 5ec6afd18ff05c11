/*
 * Declares the challenge operations an implementation must supply: create, fetch, list, update,
 * complete, read results, and list a challenge's departments and tasks. Several reads take a user
 * id alongside the challenge id, so their outcome can depend on the calling user.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.request.CreateChallengeRequest;
import com.galsanex.server.api.request.UpdateChallengeRequest;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.response.GetChallengeResultResponse;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public interface ChallengeAdapter {

    Challenge create(CreateChallengeRequest challenge);

    /**
     * The user id narrows the listing to that user's challenges.
     */
    GetAllChallengeResponse getChallenges(GetAllChallengeRequest query, StringId userId);

    /**
     * Takes a user id as well as the challenge id, unlike update and complete.
     */
    Challenge getChallenge(StringId id, StringId userId);

    Challenge update(StringId id, UpdateChallengeRequest challenge);

    Challenge complete(StringId id);

    GetChallengeResultResponse getChallengeResult(StringId id);
    /**
     * Only this method puts validation constraints on its id parameter, and they apply only where
     * method validation intercepts the call.
     */
    GetAllDepartmentResponse getDepartments(@Valid @NotNull StringId id,
        GetAllDepartmentRequest queryOptions);
    /**
     * Takes the user id first and the challenge id second, the reverse of getChallenge, so keep
     * the argument order when calling.
     */
    GetAllTaskResponse getTasks(StringId userId, StringId challengeId, GetAllTaskRequest queryOptions);
}
