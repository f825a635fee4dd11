/*
 * Base for Robolectric tests of the app on a 360x640 dp xhdpi screen. startLauncher finds the
 * launcher activity in the manifest, next builds whatever activity the app last asked to start,
 * and startMainPage chains the two with clock steps for the splash. advance moves the main
 * looper's clock, while waitFor polls in real time for work done on worker threads. PssShadow
 * answers ActivityManager's memory query and logs kills, and releaseApp resets that record and
 * other process-wide state after every test.
 */
package cn.garnera.tool.optimize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

/**
 * Plays the host's part: starts the launcher activity from the manifest, builds each activity the
 * app starts, advances the clock and waits for worker threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppTestBase.PssShadow.class)
public abstract class AppTestBase {

    /** The host's missing PSS query (each process holds pid MB) and a record of every kill. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        /**
         * Static, so it outlives each test instance; releaseApp clears it after every test.
         */
        public static final List<String> killed = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // dalvikPss is counted in KB, so pid 3 reports 3072 KB, which is 3 MB.
                infos[i].dalvikPss = pids[i] * 1024;
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Robolectric's own handling still runs before the package name is recorded.
            super.killBackgroundProcesses(packageName);
            killed.add(packageName);
        }
    }

    protected Activity startLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken; with no launcher activity in the manifest, found.get(0)
        // throws.
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity from create through resume and makes it visible, so its views
        // are laid out.
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** Starts the app and lets the splash hand over to the main page. */
    protected Activity startMainPage() throws Exception {
        Activity splash = startLauncher();
        advance(1000);
        Activity main = next(splash);
        // A further 100 ms lets the main page's own posted work run before it is returned.
        advance(100);
        return main;
    }

    /** Builds the next activity that the app asked to start. */
    protected Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start.
        // With none pending it returns null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void advance(long millis) {
        // idleFor moves the looper's clock forward and runs every task that falls due, so
        // advance(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Polls the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline, because the condition usually waits on worker threads that the
        // looper clock does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives worker threads time to progress; idle then runs whatever they posted
            // to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** All texts shown under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the result has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @After
    public void releaseApp() {
        // A finished test leaves its running animations behind; later tests' frames would never come.
        ValueAnimator.clearAllAnimations();
        PssShadow.killed.clear();
        // Clears the application's EventBus registration so the next test starts unregistered.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
        // Proxy settings left by a test would otherwise route the next test's requests to a
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("shell.su");
    }
}
