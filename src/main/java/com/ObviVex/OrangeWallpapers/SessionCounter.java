package com.ObviVex.OrangeWallpapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions: one for each new process.
 */
public final class SessionCounter {

	/** The session id of this process, -1 until it is read. */
	private static int sessionId = -1;

	/**
	 * Gets the session id of this process.
	 *
	 * @param context the context.
	 * @return the session id.
	 */
	public static synchronized int getSessionId(Context context) {
		// Only the first call in a process reads and increments the count. Later calls return the
		// cached id.
		if (sessionId == -1) {
			SharedPreferences prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
			// A first launch reads 0 and gets 1.
			sessionId = prefs.getInt("session_id", 0) + 1;
			// apply writes asynchronously. The in-memory id already holds.
			prefs.edit().putInt("session_id", sessionId).apply();
		}

		return sessionId;
	}
}
