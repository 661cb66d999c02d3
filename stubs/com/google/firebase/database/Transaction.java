// Stand-in for the Firebase Realtime Database (not served here).
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class Transaction {
	private Transaction() {
	}

	public interface Handler {
		@NonNull
		Result doTransaction(@NonNull MutableData currentData);

		void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
	}

	public static class Result {
		private final boolean success;

		private Result(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}
	}

	/**
	 * Ignores its argument, unlike Firebase; the handler's currentData is committed instead.
	 */
	public static Result success(@NonNull MutableData resultData) {
		return new Result(true);
	}

	public static Result abort() {
		return new Result(false);
	}
}
