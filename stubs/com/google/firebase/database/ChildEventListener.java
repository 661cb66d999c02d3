// Stand-in for the Firebase Realtime Database (not served here).
package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * The in-memory tree here never calls onChildMoved or onCancelled, whereas Firebase can call both.
 */
public interface ChildEventListener {
	void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName);

	void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName);

	void onChildRemoved(@NonNull DataSnapshot snapshot);

	void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName);

	void onCancelled(@NonNull DatabaseError error);
}
