// Stand-in for Cloud Firestore (not served here): a copy of one document's fields.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
	private final Map<String, Object> data;

	DocumentSnapshot(Map<String, Object> data) {
		this.data = data;
	}

	public boolean exists() {
		return data != null;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public String getString(String field) {
		return data == null ? null : (String) data.get(field);
	}
}
