// Stand-in for Cloud Firestore (not served here): only merge is offered.
package com.google.firebase.firestore;

public class SetOptions {
	private SetOptions() {
	}

	public static SetOptions merge() {
		return new SetOptions();
	}
}
