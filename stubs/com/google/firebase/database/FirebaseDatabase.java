// Stand-in for the Firebase Realtime Database (not served here): in-memory tree shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
	private static final FirebaseDatabase instance = new FirebaseDatabase();

	// Children sort as the service sorts keys: 32-bit integer keys first by value, then the others as strings.
	static final Comparator<String> KEY_ORDER = (a, b) -> {
		Integer x = asInt(a), y = asInt(b);
		if (x != null && y != null)
			return x.compareTo(y);
		if (x != null || y != null)
			return x != null ? -1 : 1;
		return a.compareTo(b);
	};

	// The tree: leaves are String, Long, Double, Boolean; inner nodes are TreeMaps never changed once stored.
	private static Object root = null;
	private static final List<Registration> registrations = new ArrayList<>();
	private static long pushCount = 0;

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	/** Stand-in only: empties the tree and drops every listener, without telling them. */
	public static void reset() {
		root = null;
		registrations.clear();
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(new ArrayList<>());
	}

	public DatabaseReference getReference(String path) {
		return getReference().child(path);
	}

	private static Integer asInt(String key) {
		try {
			int i = Integer.parseInt(key);
			return String.valueOf(i).equals(key) ? i : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static List<String> split(String path) {
		List<String> segs = new ArrayList<>(Arrays.asList(path.split("/")));
		segs.removeIf(String::isEmpty);
		return segs;
	}

	static String nextPushKey() {
		return String.format("-K%016d", ++pushCount);
	}

	static Object at(Object node, List<String> path) {
		for (String key : path) {
			if (!(node instanceof Map))
				return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	// Stored form: Maps become nodes (empty ones vanish), whole numbers become Long, Float becomes Double.
	static Object normalize(Object value) {
		if (value instanceof Map) {
			TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				Object child = normalize(e.getValue());
				if (child != null)
					map.put(String.valueOf(e.getKey()), child);
			}
			return map.isEmpty() ? null : map;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			return ((Number) value).longValue();
		if (value instanceof Float)
			return ((Number) value).doubleValue();
		return value;
	}

	private static Object put(Object node, List<String> path, int i, Object value) {
		if (i == path.size())
			return value;
		TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
		if (node instanceof Map)
			map.putAll((TreeMap<String, Object>) node);
		Object child = put(map.get(path.get(i)), path, i + 1, value);
		if (child == null)
			map.remove(path.get(i));
		else
			map.put(path.get(i), child);
		return map.isEmpty() ? null : map;
	}

	static Object read(List<String> path) {
		return at(root, path);
	}

	// Writes every path of the update at once, then tells each listener whose data changed, later on the main looper.
	static void write(Map<List<String>, Object> update) {
		Object before = root;
		for (Map.Entry<List<String>, Object> e : update.entrySet())
			root = put(root, e.getKey(), 0, normalize(e.getValue()));
		for (Registration r : new ArrayList<>(registrations))
			r.changed(at(before, r.path), at(root, r.path), false);
	}

	static void register(Registration r) {
		registrations.add(r);
		r.changed(null, at(root, r.path), true);
	}

	static void unregister(List<String> path, Object listener) {
		registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static class Registration {
		final List<String> path;
		final Object listener;

		Registration(List<String> path, Object listener) {
			this.path = path;
			this.listener = listener;
		}

		private String key() {
			return path.isEmpty() ? null : path.get(path.size() - 1);
		}

		// A removed listener hears nothing more, even of changes already on their way.
		private void deliver(Runnable r) {
			post(() -> {
				if (registrations.contains(this))
					r.run();
			});
		}

		// A value listener hears the value when added and on each change; a child listener hears the children's changes.
		void changed(Object before, Object after, boolean added) {
			if (listener instanceof ValueEventListener) {
				if (added || !Objects.equals(before, after))
					deliver(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(key(), after)));
				return;
			}
			ChildEventListener l = (ChildEventListener) listener;
			Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new TreeMap<>();
			Map<String, Object> now = after instanceof Map ? (Map<String, Object>) after : new TreeMap<>();
			for (Map.Entry<String, Object> e : old.entrySet())
				if (!now.containsKey(e.getKey()))
					deliver(() -> l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue())));
			String previous = null;
			for (Map.Entry<String, Object> e : now.entrySet()) {
				final String prev = previous;
				if (!old.containsKey(e.getKey()))
					deliver(() -> l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), prev));
				else if (!old.get(e.getKey()).equals(e.getValue()))
					deliver(() -> l.onChildChanged(new DataSnapshot(e.getKey(), e.getValue()), prev));
				previous = e.getKey();
			}
		}
	}
}
