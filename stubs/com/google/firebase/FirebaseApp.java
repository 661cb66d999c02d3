// Stand-in for Firebase core (not served here): one app per process, nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static final FirebaseApp instance = new FirebaseApp();

	private FirebaseApp() {
	}

	public static FirebaseApp initializeApp(Context context) {
		return instance;
	}
}
