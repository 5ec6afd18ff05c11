/*
 * Exposes challenge operations through the ChallengeAdapter interface as a stateless EJB, passing
 * each call straight to the injected ChallengeManager. For the paged list calls (challenges,
 * tasks, departments) it hands the manager a method reference that builds the response object from
 * a total count and a list, so the manager and its DAO decide the contents and this class only
 * wraps them. It keeps no state of its own.
 */
package com.galsanex.server.manager.challenge;

import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.ChallengeAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.manager.ChallengeManager;
import com.galsanex.server.api.request.CreateChallengeRequest;
import com.galsanex.server.api.request.UpdateChallengeRequest;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.response.GetChallengeResultResponse;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Stateless
public class ChallengeAdapterImpl implements ChallengeAdapter {
	@Inject
	private ChallengeManager challengeManager;

	@Override
	public Challenge create(CreateChallengeRequest request) {
		return challengeManager.create(request);
	}

	@Override
	public GetAllChallengeResponse getChallenges(GetAllChallengeRequest request, StringId userId) {
		// createGetAllChallengeResponse is passed as a BiFunction<Long, List<Challenge>,
		// GetAllChallengeResponse>; the long count parameter accepts the boxed Long by unboxing,
		// so the count must not be null when the manager calls it.
		return challengeManager.findChallenges(this::createGetAllChallengeResponse, request, userId);
	}

	private GetAllChallengeResponse createGetAllChallengeResponse(long count, List<Challenge> challenges) {
		return new GetAllChallengeResponse(count, challenges);
	}
	
	@Override
	public Challenge getChallenge(StringId challengeId, StringId userId) {
		// The manager throws UnknownEntityException when no challenge matches, so callers never
		// get null here.
		return challengeManager.find(challengeId, userId);
	}

	@Override
	public Challenge update(StringId challengeId, UpdateChallengeRequest request) {
		// The manager rejects the update with VersionConflictException on a version mismatch and
		// with MethodNotAllowedException once the challenge is completed.
		return challengeManager.update(challengeId, request);
	}

	@Override
	public Challenge complete(StringId challengeId) {
		// Fails with MethodNotAllowedException if the challenge was already completed, including
		// by the scheduled completer.
		return challengeManager.complete(challengeId);
	}

	@Override
	public GetChallengeResultResponse getChallengeResult(StringId challengeId) {
		return challengeManager.getChallengeResult(challengeId);
	}

	@Override
	public GetAllTaskResponse getTasks(StringId userId, StringId challengeId,
			GetAllTaskRequest request) {
		// Throws MethodNotAllowedException when the challenge is a GalsaNexChallenge, because
		// only task challenges have tasks.
		return challengeManager.findTasks(userId, challengeId, this::createGetAllTasksResponse, request);
	}
	
	private GetAllTaskResponse createGetAllTasksResponse(long count, List<Task> tasks) {
		return new GetAllTaskResponse(count, tasks);
	}

	@Override
	public GetAllDepartmentResponse getDepartments(@Valid @NotNull StringId challengeId,
			GetAllDepartmentRequest request) {
		// Bean validation rejects a null challengeId before the call reaches the manager.
		return challengeManager.findDepartments(challengeId, this::createGetAllDepartmentsResponse, request);
	}
	
	private GetAllDepartmentResponse createGetAllDepartmentsResponse(long count, List<Department> departments) {
		return new GetAllDepartmentResponse(count, departments);
	}

}
