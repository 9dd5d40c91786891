// Stand-in for MTA's StatService (com.tencent.stat): records the analytics events it is given, in memory; nothing is sent.
package com.tencent.stat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.Context;

public class StatService {

	/** every event in the order given, e.g. "onResume com.pelrano.MainFriendActivity" */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	/** a screen comes to the front */
	public static void onResume(Context context) {
		EVENTS.add("onResume " + context.getClass().getName());
	}

	/** a screen leaves the front */
	public static void onPause(Context context) {
		EVENTS.add("onPause " + context.getClass().getName());
	}

	/** a named event with its arguments, e.g. "trackCustomEvent onCreate []" */
	public static void trackCustomEvent(Context context, String eventId, String... args) {
		EVENTS.add("trackCustomEvent " + eventId + " " + Arrays.toString(args));
	}
}
