// Stand-in for Cloud Firestore (not served here): server-side field values, applied when the document is set.
package com.google.firebase.firestore;

public class FieldValue {
	// null for the server timestamp.
	final Long increment;

	private FieldValue(Long increment) {
		this.increment = increment;
	}

	public static FieldValue serverTimestamp() {
		return new FieldValue(null);
	}

	public static FieldValue increment(long l) {
		return new FieldValue(l);
	}
}
