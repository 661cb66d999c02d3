// Stand-in for Cloud Firestore (not served here): in-memory documents shared by the process.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
	private static final FirebaseFirestore instance = new FirebaseFirestore();
	// Document path ("Users/id") to its fields.
	static final Map<String, Map<String, Object>> documents = new HashMap<>();

	public static FirebaseFirestore getInstance() {
		return instance;
	}

	/** Stand-in only: while true, reads fail as they do without a network. */
	public static boolean offline;

	/** Stand-in only: forgets every document and goes online. */
	public static void reset() {
		documents.clear();
		offline = false;
	}

	public CollectionReference collection(String collectionPath) {
		return new CollectionReference(collectionPath);
	}
}
