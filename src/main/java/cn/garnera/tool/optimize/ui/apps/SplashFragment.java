/*
 * Splash screen that uses its own status bar color and returns false from onBackPressed. On view
 * creation it posts OpenMainTask to run one second later, so the inflated splash layout stays up
 * until that task opens the main page.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edo.dol.R;
import cn.garnera.lib.appbase.AppExecutor;

public class SplashFragment extends BaseFragment {
	@Override
	public final int getStatusBarColor() {
		return R.color.splash_color;
	}

	@Override
	public final boolean onBackPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_splash, null);
		AppExecutor.postDelayed(new OpenMainTask(this), 1000L);
		return v;
	}
}
