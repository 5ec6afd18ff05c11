/*
 * Creates, lists, updates and completes challenges and computes their results, persisting through
 * ChallengeDao and resolving departments, tasks, images and badges through the other injected
 * managers. The two challenge kinds are handled by ChallengeVisitor: a TaskChallenge scores from
 * users' task completions inside its validity window, while a GalsaNexChallenge gets a generated
 * number per department from PointsGenerator. Each challenge returned to callers first has the
 * URLs of its image, badge image and badge level images filled in by setImageUrls. Completing a
 * challenge ranks its departments by points and gives the i-th badge level to the i-th ranked
 * department.
 */
package com.galsanex.server.manager.challenge;

import com.galsanex.api.GetAllChallengeRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.challenge.ChallengeVisitor;
import com.galsanex.server.api.db.challenge.GalsaNexChallenge;
import com.galsanex.server.api.db.challenge.TaskChallenge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.ChallengeManager;
import com.galsanex.server.api.manager.DepartmentBadgeLevelManager;
import com.galsanex.server.api.manager.DepartmentManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.TaskCompletionManager;
import com.galsanex.server.api.manager.TaskManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.model.DepartmentPoint;
import com.galsanex.server.api.model.UserPoint;
import com.galsanex.server.api.request.CreateChallengeRequest;
import com.galsanex.server.api.request.UpdateChallengeRequest;
import com.galsanex.server.api.response.GetAllChallengeResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.response.GetChallengeResultResponse;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.manager.challenge.dao.ChallengeDao;
import com.galsanex.server.manager.challenge.util.PointsGenerator;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class ChallengeManagerImpl implements ChallengeManager {

	@Inject
	private ChallengeDao challengeDao;

	@Inject
	private ImageManager imageManager;

	@Inject
	private DepartmentManager departmentManager;
	
	@Inject
	private TaskManager taskManager;

	@Inject
	private BadgeManager badgeManager;

	@Inject
	private TaskCompletionManager taskCompletionManager;
	
	@Inject
	private DepartmentBadgeLevelManager departmentBadgeLevelManager;
	
	@Inject
	private UrlService urlService;

	@Override
	public Challenge create(CreateChallengeRequest request) {
		// One timestamp is shared so the badge and all its levels get the same createdAt.
		Instant now = Instant.now();

		Challenge requestChallenge = request.getChallenge();
		ChallengeBadge requestBadge = requestChallenge.getBadge();
		requestBadge.setCreatedAt(now);
		// Levels are numbered from 1 in list order, e.g. a list of three levels gets 1, 2 and 3,
		// and each gets its back-reference to the badge before the DAO persists it.
		for (int i = 0; i < requestBadge.getChallengeBadgeLevels().size(); i++) {
			ChallengeBadgeLevel level = requestBadge.getChallengeBadgeLevels().get(i);
			level.setLevel(i + 1);
			level.setCreatedAt(now);
			level.setChallengeBadge(requestBadge);
		}

		// Departments, tasks and images are attached afterwards to the entity returned by the DAO,
		// not to the request object.
		Challenge challenge = challengeDao.create(requestChallenge);

		request.getDepartments().stream().map(departmentManager::find).forEach(challenge::addDepartment);
		
		// Only a TaskChallenge takes the requested tasks; for a GalsaNexChallenge the request's
		// task list is ignored.
		challenge.accept(new ChallengeVisitor<Void>() {
			@Override
			public Void visit(TaskChallenge taskChallenge) {
				request.getTasks().stream()
				.map(taskManager::find)
				.forEach(taskChallenge::addTask);
				return null;
			}

			@Override
			public Void visit(GalsaNexChallenge galsaNexChallenge) {
				return null;
			}
		});

		// add challenge image
		if (request.getImage() != null) {
			Image image = imageManager.create(request.getImage());
			challenge.setImage(image);
		}

		// add badge and badge levels images
		ChallengeBadge badge = challenge.getBadge();
		// Level images are matched to levels by index and only when a badge image is given;
		// getBadgeLevelImages() is then dereferenced, so it must not be null. With three levels
		// and two level images, levels 1 and 2 get images and level 3 gets none; extra images are
		// ignored.
		if (badge != null && request.getBadgeImage() != null) {
			Image image = imageManager.create(request.getBadgeImage());
			badge.setImage(image);
			for (int i = 0; i < badge.getChallengeBadgeLevels().size(); i++) {
				if (i < request.getBadgeLevelImages().size()) {
					ImageData imageData = request.getBadgeLevelImages().get(i);
					Image levelImage = imageManager.create(imageData);
					ChallengeBadgeLevel badgeLevel = badge.getChallengeBadgeLevels().get(i);
					badgeLevel.setImage(levelImage);
				}
			}
		}
		setImageUrls(challenge);

		return challenge;
	}

	/**
	 * getBadge() is dereferenced without a check, so the challenge must have a badge.
	 */
	private void setImageUrls(Challenge challenge) {
		String url = urlService.getImageUrl(challenge.getImage());
		challenge.setUrl(url);
		
		ChallengeBadge badge = challenge.getBadge();
		
		url = urlService.getImageUrl(badge.getImage());
		badge.setUrl(url);

		for (ChallengeBadgeLevel level : badge.getChallengeBadgeLevels()) {
			url = urlService.getImageUrl(level.getImage());
			level.setUrl(url);
		}		
	}

	@Override
	public GetAllChallengeResponse findChallenges(BiFunction<Long, List<Challenge>, GetAllChallengeResponse> createResponse, GetAllChallengeRequest request, StringId userId) {
		// The DAO applies createResponse to build the page; URLs are filled in afterwards for each
		// challenge in it.
		GetAllChallengeResponse response = challengeDao.findChallenges(createResponse, request, userId);
		response.getChallenges().forEach(this::setImageUrls);
		return response;
	}

	@Override
	public Challenge find(StringId challengeId, StringId userId) {
		// The userId is passed to the DAO lookup; a null result becomes UnknownEntityException.
		Challenge challenge = challengeDao.find(challengeId, userId);
		if (challenge == null) {
			throw new UnknownEntityException("Could not find Challenge by id: " + challengeId.getId());
		}
		
		setImageUrls(challenge);
			
		return challenge;
	}

	@Override
	public Challenge update(StringId challengeId, UpdateChallengeRequest request) {
		Challenge bean = find(challengeId);
		
		// A conflict is raised only when the request challenge carries a StringId with a version
		// different from the stored one, e.g. stored 3 and sent 2; a missing id or version skips
		// the check. Optional.of requires request.getChallenge() to be non-null.
		if (Optional.of(request.getChallenge()).map(DatabaseBean::getStringId).map(StringId::getVersion)
				.map(v -> !v.equals(bean.getVersion())).orElse(false)) {
			throw new VersionConflictException();
		}

		// The completed check comes after the version check, so a stale request to a completed
		// challenge reports a version conflict first.
		if (bean.isCompleted()) {
			throw new MethodNotAllowedException("Challenge is completed, therefore it can not be updated!");
		}
		
		Challenge challenge = request.getChallenge();
		
		// These four fields are always overwritten, including with null values from the request.
		bean.setName(challenge.getName());
		bean.setDescription(challenge.getDescription());
		bean.setValidFrom(challenge.getValidFrom());
		bean.setValidUntil(challenge.getValidUntil());
		
		// The stored image is replaced only when a new one is supplied; imageManager.update
		// receives the old image as well.
		if (request.getImage() != null) {
			Image image = imageManager.update(request.getImage(), bean.getImage());
			bean.setImage(image);
		}

		// A null department list leaves the departments unchanged, while an empty list removes
		// them all.
		if (request.getDepartments() != null) {
			bean.getDepartments().clear();
			request.getDepartments().stream()
				.map(departmentManager::find)
				.forEach(bean::addDepartment);
		}

		// Tasks follow the same null-versus-empty rule as departments; the GalsaNexChallenge
		// branch casts the request challenge, so for that kind it must also be a GalsaNexChallenge
		// or a ClassCastException is thrown.
		bean.accept(new ChallengeVisitor<Void>() {
			@Override
			public Void visit(TaskChallenge taskChallenge) {
				if (request.getTasks() != null) {
					taskChallenge.getTasks().clear();
					request.getTasks().stream()
					.map(taskManager::find)
					.forEach(taskChallenge::addTask);
				}
				return null;
			}

			@Override
			public Void visit(GalsaNexChallenge galsaNexChallenge) {
				GalsaNexChallenge requestChallenge = (GalsaNexChallenge) request.getChallenge();
				galsaNexChallenge.setInstruction(requestChallenge.getInstruction());
				galsaNexChallenge.setMeasurementName(requestChallenge.getMeasurementName());
				galsaNexChallenge.setMeasurementValue(requestChallenge.getMeasurementValue());
				galsaNexChallenge.setRandomNumberType(requestChallenge.getRandomNumberType());
				return null;
			}
		});

		
		
		// The badge is updated after the challenge is saved, with the saved badge as the target
		// and the request badge, badge image and level images as the source.
		Challenge updatedChallenge = challengeDao.update(bean);
		
		if (challenge.getBadge() != null) {
			ChallengeBadge badge = badgeManager.update(updatedChallenge.getBadge(), challenge.getBadge(), request.getBadgeImage(),
					request.getBadgeLevelImages());
			challenge.setBadge(badge);
		}

		setImageUrls(updatedChallenge);
		
		return updatedChallenge;
	}

	@Override
	public Challenge complete(StringId challengeId) {
		Challenge bean = find(challengeId);
		
		// Guards against completing twice, for example by the scheduled completer and a direct
		// call.
		if (bean.isCompleted()) {
			throw new MethodNotAllowedException("Challenge " + challengeId.getId() + " is already completed");
		}
		
		// Department ranking uses the challenge's validFrom and validUntil, not this completion
		// time.
		bean.setCompletedAt(Instant.now());
		createDepartmentBadgeLevels(bean);
		Challenge updatedChallenge = challengeDao.update(bean);
		setImageUrls(updatedChallenge);
		return updatedChallenge;		
	}

	/**
	 * Pairs levels and ranked departments by index: with three levels and departments ranked A (50
	 * points) and B (30 points), A gets the first level, B the second and the third level is not
	 * awarded. Departments beyond the number of levels get nothing.
	 */
	private List<DepartmentBadgeLevel> createDepartmentBadgeLevels(Challenge bean) {
		List<ChallengeBadgeLevel> challengeBadgeLevels = bean.getBadge().getSortedChallengeBadgeLevels();
		List<Department> rankedDepartmentList = getDepartmentSortedRanks(bean);
		List<DepartmentBadgeLevel> departmentBadgeLevels = new ArrayList<>();
		for (int i = 0; i < challengeBadgeLevels.size(); i++) {
			if (i < rankedDepartmentList.size()) {
				DepartmentBadgeLevel level = departmentBadgeLevelManager.create(challengeBadgeLevels.get(i), rankedDepartmentList.get(i));
				departmentBadgeLevels.add(level);
			}
		}
		return departmentBadgeLevels;
	}

	/**
	 * Passing null for user points skips per-user sums. Departments are ordered by points
	 * descending; ties keep the HashMap's unspecified order, and a TaskChallenge department with
	 * no counted completions is absent from the map and so never ranked.
	 */
	private List<Department> getDepartmentSortedRanks(Challenge bean) {
		Map<Department, Integer> departmentPoints = new HashMap<>();
		getChallengeResult(bean, departmentPoints, null);
		
		return departmentPoints.entrySet().stream().sorted(Collections.reverseOrder(Map.Entry.comparingByValue()))
				.map(Map.Entry::getKey).collect(Collectors.toList());
	}

	@Override
	public List<StringId> findExpiredChallengeIds() {
		// The DAO returns id strings, each wrapped in a new StringId.
		return challengeDao.findExpiredChallengeIdHashs().stream()
		.map(StringId::new)
		.collect(Collectors.toList());
	}
	
	@Override
	public GetChallengeResultResponse getChallengeResult(StringId challengeId) {
		Challenge bean = find(challengeId);
		
		Map<Department, Integer> departmentPoints = new HashMap<>();
		Map<User, Integer> userPoints = new HashMap<>();
		
		getChallengeResult(bean, departmentPoints, userPoints);
		
		List<DepartmentPoint> challengePoints = new ArrayList<>();
		// Department points come out in HashMap order, unsorted, unlike the user ranking below.
		departmentPoints.forEach((department, points)-> {
			DepartmentPoint departmentPoint = new DepartmentPoint(department, points);
			challengePoints.add(departmentPoint);
		});
		
		return bean.accept(new ChallengeVisitor<GetChallengeResultResponse>() {
			@Override
			public GetChallengeResultResponse visit(TaskChallenge taskChallenge) {
				List<UserPoint> topRanks = new ArrayList<>();
				userPoints.forEach((user, points)-> {
					UserPoint userPoint = new UserPoint(user, points);
					topRanks.add(userPoint);
				});
				
				// Sorts users by points descending, e.g. 40 and 70 give 70 first.
				Collections.sort(topRanks, (r1, r2) -> r2.getPoints() - r1.getPoints());
				return new GetChallengeResultResponse(challengePoints, topRanks);
			}
			
			@Override
			public GetChallengeResultResponse visit(GalsaNexChallenge galsaNexChallenge) {
				// A GalsaNexChallenge has no per-user points, so the user ranking is null.
				return new GetChallengeResultResponse(challengePoints, null);
			}
		});
	}
	
	// Sums the points per department (and per user, unless userPoints is null) into the given maps.
	private void getChallengeResult(Challenge bean, Map<Department, Integer> departmentPoints, Map<User, Integer> userPoints) {
		bean.accept(new ChallengeVisitor<Void>() {
			@Override
			public Void visit(TaskChallenge taskChallenge) {		
				// A user in several of the challenge's departments gets each completion once.
				Set<TaskCompletion> userCounted = new HashSet<>();
				// Completions are fetched per department within the challenge's validity window,
				// so a completion can be seen once for each of its user's departments.
				for (Department department : taskChallenge.getDepartments()) {
					List<TaskCompletion> taskCompletions = taskCompletionManager.findTaskCompletions(
							department.getStringId(), taskChallenge.getValidFrom(), taskChallenge.getValidUntil());
	
					for (TaskCompletion taskCompletion : taskCompletions) {
						// Only completions of the challenge's own tasks count.
						if (!taskChallenge.getTasks().contains(taskCompletion.getTask())) {
							continue;
						}
						// The first counted completion starts the sum and later ones add to it,
						// e.g. rewards of 10 and 5 give 15.
						Integer points = departmentPoints.get(department);
						if (points == null) {
							points = taskCompletion.getRewardedPoints();
						} else {
							points += taskCompletion.getRewardedPoints();
						}
						departmentPoints.put(department, points);
						
						// userCounted.add returns false for a completion already seen under
						// another department, so that department still counts it but the user does
						// not get it twice.
						if (userPoints != null && userCounted.add(taskCompletion)) {
							User user = taskCompletion.getUser();
							points = userPoints.get(user);
							if (points == null) {
								points = taskCompletion.getRewardedPoints();
							} else {
								points += taskCompletion.getRewardedPoints();
							}
							userPoints.put(user, points);
						}
					}
				}
				return null;
			}
			
			@Override
			public Void visit(GalsaNexChallenge galsaNexChallenge) {
				for (Department department : galsaNexChallenge.getDepartments()) {
					// Each department gets its own generated value, replacing any earlier entry
					// rather than adding to it.
					int points = PointsGenerator.generate(galsaNexChallenge.getRandomNumberType());
					departmentPoints.put(department, points);
				}
				return null;
			}
		});
	}

	@Override
	public GetAllTaskResponse findTasks(StringId userId, StringId challengeId,
			BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse, GetAllTaskRequest request) {
		Challenge bean = find(challengeId);

		return bean.accept(new ChallengeVisitor<GetAllTaskResponse>() {
			@Override
			public GetAllTaskResponse visit(TaskChallenge taskChallenge) {
				// The TaskChallenge branch hands the paging and the userId to TaskManager for this
				// challenge.
				return taskManager.findTasksByTaskChallengeId(createResponse, request, userId, challengeId);
			}

			@Override
			public GetAllTaskResponse visit(GalsaNexChallenge galsaNexChallenge) {
				throw new MethodNotAllowedException("GalsaNexChallenge do not have tasks!");
			}
		});	
	}

	@Override
	public GetAllDepartmentResponse findDepartments(StringId challengeId, BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
			GetAllDepartmentRequest request) {
		// Unlike findTasks, this does not load the challenge first, so no UnknownEntityException
		// is raised here for an unknown id.
		return departmentManager.findDepartmentsByChallengeId(createResponse, request, challengeId);
	}
}
