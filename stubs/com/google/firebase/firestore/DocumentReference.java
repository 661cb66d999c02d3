// Stand-in for Cloud Firestore (not served here): one in-memory document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
	private final String path;

	DocumentReference(String path) {
		this.path = path;
	}

	public Task<DocumentSnapshot> get() {
		if (FirebaseFirestore.offline)
			return Tasks.forException(new Exception("Failed to get document because the client is offline."));
		Map<String, Object> data = FirebaseFirestore.documents.get(path);
		return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
	}

	public Task<Void> set(Object data) {
		return set(data, null);
	}

	// Without merge the fields replace the document; FieldValues are applied against the stored fields.
	public Task<Void> set(Object data, SetOptions options) {
		Map<String, Object> old = FirebaseFirestore.documents.get(path);
		Map<String, Object> doc = new HashMap<>();
		if (options != null && old != null)
			doc.putAll(old);
		for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
			Object value = e.getValue();
			if (value instanceof FieldValue) {
				// A stored Double restarts from the increment, where Firestore adds to it.
				Long increment = ((FieldValue) value).increment;
				Object before = old == null ? null : old.get(e.getKey());
				// Server timestamps are stored as a local Date; Firestore reads give a Timestamp.
				if (increment == null)
					value = new Date();
				else if (before instanceof Long)
					value = (Long) before + increment;
				else
					value = increment;
			} else if (value instanceof Integer) {
				value = ((Integer) value).longValue();
			}
			doc.put((String) e.getKey(), value);
		}
		FirebaseFirestore.documents.put(path, doc);
		return Tasks.forResult(null);
	}
}
