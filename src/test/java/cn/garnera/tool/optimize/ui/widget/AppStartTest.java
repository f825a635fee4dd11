package cn.garnera.tool.optimize.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.AppContext;
import cn.garnera.tool.optimize.AppTestBase;
import cn.garnera.tool.optimize.cache.CleanManager;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.apps.MainPageFragment;
import cn.garnera.tool.optimize.ui.apps.SplashFragment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsSplashThenMainPageWithGauges() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = CleanManager.getTotalMemory() / 4;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);

        Activity splash = startLauncher();
        assertTrue(splash instanceof HostActivity);
        assertTrue(((HostActivity) splash).getSupportFragmentManager().findFragmentById(1) instanceof SplashFragment);
        advance(1000);
        assertTrue(splash.isFinishing());

        HostActivity main = (HostActivity) next(splash);
        assertTrue(main.getSupportFragmentManager().findFragmentById(1) instanceof MainPageFragment);
        advance(2000);
        MainPageTopView gauges = (MainPageTopView) main.findViewById(R.id.topimageview);
        assertEquals(75, gauges.primaryAnimatedValue);
        assertEquals(100, gauges.secondaryAnimatedValue);
    }
}
