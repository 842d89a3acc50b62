/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no registry serves.
 * It keeps the session calls and events the app makes in memory and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static int sessions;
	private static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		// Ignores context and key and sends nothing, unlike Flurry.
		sessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (sessions > 0) {
			sessions--;
		}
	}

	public static synchronized void logEvent(String eventId) {
		events.add(eventId);
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		events.add(parameters == null ? eventId : eventId + parameters);
	}
}
