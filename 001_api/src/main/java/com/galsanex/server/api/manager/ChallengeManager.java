package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.request.CreateChallengeRequest;
import com.galsanex.server.api.request.UpdateChallengeRequest;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.response.GetChallengeResultResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface ChallengeManager {

	Challenge create(final CreateChallengeRequest request);

	/**
	 * userId is passed along with the paging request and factory to narrow or shape the result.
	 */
	GetAllChallengeResponse findChallenges(BiFunction<Long, List<Challenge>, GetAllChallengeResponse> responseFactory, GetAllChallengeRequest request, final StringId userId);

	/**
	 * Passes a null user id to the two-argument find; implementations of that find must accept
	 * null.
	 */
	default Challenge find(StringId challengeId){
		return this.find(challengeId, null);
	};

	Challenge find(StringId challengeId, StringId userId);

	/**
	 * Updates the challenge details with respect to {@code request}.
	 *
	 * @param challengeId Id of the challenge to update
	 * @param request The changes to apply
	 * @return The updated challenge
	 */
	Challenge update(final StringId challengeId, final UpdateChallengeRequest request);

	/**
	 * Completes the challenge with the given id and returns it.
	 */
	Challenge complete(StringId challengeId);

	/**
	 * Returns only ids, so callers can then handle each challenge with methods such as complete.
	 */
	List<StringId> findExpiredChallengeIds();

	GetChallengeResultResponse getChallengeResult(StringId challengeId);

	/**
	 * Lists the challenge's tasks for the given user id, with the response built by
	 * responseFactory.
	 */
	GetAllTaskResponse findTasks(final StringId userId, final StringId challengeId, BiFunction<Long, List<Task>, GetAllTaskResponse> responseFactory, GetAllTaskRequest request);

	GetAllDepartmentResponse findDepartments(StringId challengeId, BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentRequest request);

}
