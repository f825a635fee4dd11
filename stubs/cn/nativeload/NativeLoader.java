// Stand-in for the outside native-library loader that HostActivity calls on create. The app
// ships no native library and declares no native method, so each step does nothing but say so.
package cn.nativeload;

import android.content.Context;
import android.util.Log;

public final class NativeLoader {
    private static final String TAG = "NativeLoader";

    public static void loadNativeLibrary(Context context) {
        Log.d(TAG, "loadNativeLibrary: the app ships no native library");
    }

    public static void initNativeHooks(Context context) {
        Log.d(TAG, "initNativeHooks: the app ships no native library");
    }

    public static void verifyNativeLibrary(Context context) {
        Log.d(TAG, "verifyNativeLibrary: the app ships no native library");
    }
}
