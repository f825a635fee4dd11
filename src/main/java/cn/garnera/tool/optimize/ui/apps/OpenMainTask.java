package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.ui.activity.HostActivity;

final class OpenMainTask implements Runnable {
    final SplashFragment owner;

    OpenMainTask(SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HostActivity.start(this.owner.activity, MainPageFragment.class);
        // Finished after starting the main page, so back does not return to the splash.
        this.owner.activity.finish();
    }
}
