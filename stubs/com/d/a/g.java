// Stand-in for the obfuscated analytics agent of an outside SDK (not in any public library):
// the app reports page pauses/resumes and click events here. Nothing is sent or recorded; each
// call only writes a log line.
package com.d.a;

import android.content.Context;
import android.util.Log;

public final class g {
    private static final String TAG = "Analytics";

    /** onPause. */
    public static void a(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    /** onResume. */
    public static void b(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    /** onEvent. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
