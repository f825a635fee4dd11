// Stand-in for the outside analytics start-up hook (not in any public library) that HostActivity
// calls on create. Nothing is sent; it only writes a log line.
package com.umeng.example.analytics;

import android.content.Context;
import android.util.Log;

public final class MyUm {
    public static void ac(Context context) {
        Log.d("MyUm", "analytics start " + context.getPackageName());
    }
}
