// Stand-in for the Firebase Realtime Database (not served here): a path into the in-memory tree shared by the process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
	private final List<String> path;

	DatabaseReference(List<String> path) {
		this.path = path;
	}

	public DatabaseReference child(String pathString) {
		List<String> childPath = new ArrayList<>(path);
		childPath.addAll(FirebaseDatabase.split(pathString));
		return new DatabaseReference(childPath);
	}

	public String getKey() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	// The key is made here; nothing is written until a value is set.
	public DatabaseReference push() {
		return child(FirebaseDatabase.nextPushKey());
	}

	public Task<Void> setValue(Object value) {
		Map<List<String>, Object> update = new LinkedHashMap<>();
		update.put(path, value);
		FirebaseDatabase.write(update);
		return Tasks.forResult(null);
	}

	public Task<Void> removeValue() {
		return setValue(null);
	}

	// Each key may be a path ("a/b") below this one; all are written together.
	public Task<Void> updateChildren(Map<String, Object> update) {
		Map<List<String>, Object> paths = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : update.entrySet())
			paths.put(child(e.getKey()).path, e.getValue());
		FirebaseDatabase.write(paths);
		return Tasks.forResult(null);
	}

	public Task<DataSnapshot> get() {
		return Tasks.forResult(new DataSnapshot(getKey(), FirebaseDatabase.read(path)));
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		FirebaseDatabase.register(new FirebaseDatabase.Registration(path, listener));
		return listener;
	}

	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		FirebaseDatabase.register(new FirebaseDatabase.Registration(path, listener));
		return listener;
	}

	public void removeEventListener(ValueEventListener listener) {
		FirebaseDatabase.unregister(path, listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		FirebaseDatabase.unregister(path, listener);
	}

	// The handler runs later on the main looper with the current value; success writes the new value, abort writes nothing.
	public void runTransaction(Transaction.Handler handler) {
		FirebaseDatabase.post(() -> {
			MutableData data = new MutableData(FirebaseDatabase.read(path));
			Transaction.Result result = handler.doTransaction(data);
			if (result.isSuccess())
				setValue(data.getValue());
			DataSnapshot snapshot = new DataSnapshot(getKey(), FirebaseDatabase.read(path));
			FirebaseDatabase.post(() -> handler.onComplete(null, result.isSuccess(), snapshot));
		});
	}
}
