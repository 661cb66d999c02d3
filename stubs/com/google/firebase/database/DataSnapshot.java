// Stand-in for the Firebase Realtime Database (not served here): a fixed copy of one place in the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
	private final String key;
	private final Object node;

	DataSnapshot(String key, Object node) {
		this.key = key;
		this.node = node;
	}

	public String getKey() {
		return key;
	}

	public DataSnapshot child(String path) {
		List<String> segs = FirebaseDatabase.split(path);
		return new DataSnapshot(segs.get(segs.size() - 1), FirebaseDatabase.at(node, segs));
	}

	public Iterable<DataSnapshot> getChildren() {
		if (!(node instanceof Map))
			return Collections.emptyList();
		List<DataSnapshot> children = new ArrayList<>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
			children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
		return children;
	}

	public Object getValue() {
		return plain(node);
	}

	public <T> T getValue(Class<T> valueType) {
		Object value = getValue();
		if (value instanceof Number && valueType == Double.class)
			value = ((Number) value).doubleValue();
		else if (value instanceof Number && valueType == Long.class)
			value = ((Number) value).longValue();
		return valueType.cast(value);
	}

	// Inner nodes are handed out as fresh HashMaps, so no caller can change the tree.
	static Object plain(Object node) {
		if (!(node instanceof Map))
			return node;
		Map<String, Object> map = new HashMap<>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
			map.put((String) e.getKey(), plain(e.getValue()));
		return map;
	}

	@Override
	public String toString() {
		return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
	}
}
