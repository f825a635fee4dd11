/*
 * Shows toasts from any thread. Each call wraps its text in a ToastRunnable, runs it right away on
 * the main thread, and otherwise posts it to the main thread through AppExecutor. A null context
 * makes every method return without showing anything.
 */
package cn.garnera.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.DisplayUtil;

/**
 * Display the toast
 *
 */
public final class ToastUtil {

    /** the current Toast to be displayed */
    public static Toast currentToast;

    /**
     * display a toast with a string resource
     *
     * @param context the context
     * @param resouceId the string resource id
     */
    public static void showToastRes(Context context, int resouceId) {
        if (context != null) {
            // The string is looked up on the calling thread, before any hand-off to the main
            // thread.
            String text = context.getString(resouceId);
            if (context != null) {
                // Unlike showToast, this passes true as the last ToastRunnable argument.
                Runnable show = new ToastRunnable(context, text, Toast.LENGTH_SHORT, true);
                if (DisplayUtil.isMainThread()) {
                    show.run();
                } else {
                    AppExecutor.postToMainThread(show);
                }
            }
        }
    }

    /**
     * display the toast
     *
     * @param context an context instance
     * @param text displayed text
     * @param duration a duration this toast to be displayed
     */
    public static void showToast(Context context, String text, int duration) {
        if (context != null) {
            Runnable show = new ToastRunnable(context, text, duration, false);
            if (DisplayUtil.isMainThread()) {
                show.run();
            } else {
                AppExecutor.postToMainThread(show);
            }
        }
    }

    /**
     * display a toast with text from a string resource and display duration
     * 0
     *
     * @param context an context instance
     * @param resouceId the string resource id
     */
    public static void showShortToastRes(Context context, int resouceId) {
        if (context != null) {
            String text = context.getString(resouceId);
            // Delegates to showToast with LENGTH_SHORT, so it passes false where showToastRes
            // passes true.
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }
}
