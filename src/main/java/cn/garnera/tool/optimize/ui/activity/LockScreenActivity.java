/*
 * Shows the about-us layout in a window flagged to appear over the lock screen, dismiss the
 * keyguard and turn the screen on. onNewIntent only performs the default handling.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.edo.dol.R;

public class LockScreenActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		setContentView(R.layout.layout_about_us);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
