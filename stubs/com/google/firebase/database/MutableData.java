// Stand-in for the Firebase Realtime Database (not served here): the value a transaction handler works on.
package com.google.firebase.database;

public class MutableData {
	private Object value;

	MutableData(Object node) {
		this.value = DataSnapshot.plain(node);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = DataSnapshot.plain(FirebaseDatabase.normalize(value));
	}
}
