// Stand-in for Play Games Services v2 (not served here): records every unlocked achievement of the process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
	private static final Set<String> unlocked = new LinkedHashSet<>();

	AchievementsClient() {
	}

	/** Stand-in only: the ids unlocked so far, in order (clear() to start again). */
	public static Set<String> getUnlocked() {
		return unlocked;
	}

	public void unlock(String id) {
		unlocked.add(id);
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
	}
}
