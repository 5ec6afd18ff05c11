/*
 * Runs a container timer in a singleton bean created at startup that completes challenges whose
 * validity has ended. Every five minutes it asks ChallengeManager for the ids of expired
 * challenges and completes each one in turn, logging any failure instead of letting it escape the
 * timer callback.
 */
package com.galsanex.server.manager.challenge;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.manager.ChallengeManager;

import java.util.List;

import javax.ejb.Schedule;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Startup
@Singleton
public class ChallengeManagerCompleter {
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Inject
	private ChallengeManager challengeManager;

	@Schedule(hour = "*", minute = "*/5")
	public void schedule() {
		try {
			completeExpiredChallenges();
		} catch (Exception e) {
			log.error("Failed executing ChallengeManagerCompleter!", e);
		}
	}

	/**
	 * The loop stops at the first exception, so later ids in the same run are left until a
	 * following run returns them again.
	 */
	private void completeExpiredChallenges() {
		List<StringId> challengeIds = challengeManager.findExpiredChallengeIds();
		for (StringId challengeId : challengeIds) {
			challengeManager.complete(challengeId);
		}
	}
}
