// Stand-in for Firebase Analytics (not served here): keeps the logged events in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();
	// Each event as "name params".
	final List<String> events = new ArrayList<>();

	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	public static class Param {
		public static final String CONTENT_TYPE = "content_type";
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		events.add(name + " " + params);
	}
}
