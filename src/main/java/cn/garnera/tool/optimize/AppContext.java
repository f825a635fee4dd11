/*
 * Application entry point that sets up shared singletons when the process starts and keeps the
 * kill whitelist in step with uninstalls. onCreate stores the instance and initializes AppBase and
 * an image cache under the external cache directory. It then sets the default host fragment,
 * initializes the package, update and network monitors, and subscribes to PackageEvent. When a
 * removal event arrives on the main thread, that package is dropped from AppKillWhiteList.
 */
package cn.garnera.tool.optimize;

import android.app.Application;
import android.content.pm.PackageInfo;

import cn.garnera.lib.appbase.AppBase;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.tool.optimize.event.PackageAction;
import cn.garnera.tool.optimize.event.PackageEvent;
import cn.garnera.tool.optimize.monitor.AppUpdateManager;
import cn.garnera.tool.optimize.monitor.InstalledPackageMonitor;
import cn.garnera.tool.optimize.monitor.NetworkMonitor;
import cn.garnera.tool.optimize.ui.activity.HostActivity;
import cn.garnera.tool.optimize.ui.apps.SplashFragment;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;
import de.greenrobot.event.EventBus;

import java.io.File;

public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    private boolean ready = false;

    public final boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the init calls below, so any code they run can already reach getInstance.
        instance = this;

        AppBase.init(this);

        ImageLoader.init(this, new File(this.getExternalCacheDir(), "image_cache").getAbsolutePath());

        HostActivity.setDefaultFragment(SplashFragment.class);

        InstalledPackageMonitor.getInstance().init(this);
        AppUpdateManager.getInstance().init(this);
        NetworkMonitor.getInstance().init(this);

        EventBus.getDefault().register(this, PackageEvent.class);
    }

    public void onEventMainThread(PackageEvent event) {
        int type = event.getType();

        PackageInfo packageInfo = event.getPackageInfo();

        if (type == PackageAction.REMOVED) {
            AppKillWhiteList.remove(this, packageInfo.packageName);
        }
    }
}
