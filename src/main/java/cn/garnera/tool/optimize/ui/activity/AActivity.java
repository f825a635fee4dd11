/*
 * Hosts one fragment in a FrameLayout whose id is 1. The fragment class comes from the
 * "class_name" extra or the saved state, and falls back to RedPacketFragment when neither names
 * one. onCreate reads "fullscreen" and "class_name", then removes both keys, so the fragment's
 * arguments carry only the other extras. onSaveInstanceState writes the two keys back, so a
 * recreated activity rebuilds the same setup. Back presses go to the hosted BaseFragment first.
 * onNewIntent turns on the open switch of a hosted RedPacketFragment.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.garnera.tool.optimize.common.StatusBarTintHelper;
import cn.garnera.tool.optimize.ui.apps.BaseFragment;
import cn.garnera.tool.optimize.ui.apps.RedPacketFragment;

public class AActivity extends BaseActivity {

	protected String fragmentClassName;
	protected boolean fullscreen;
	protected StatusBarTintHelper tintManager;
	protected FrameLayout contentLayout;

	public final View getContentView() {
		return contentLayout;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Id 1 is the id given to contentLayout in onCreate. The cast assumes that any fragment in
		// that container is a BaseFragment.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
		if (fragment != null) {
			BaseFragment.isHeaderHidden();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
		
		// A fragment that returns false keeps the activity open. With no fragment, the default
		// back handling runs.
		boolean ok = (fragment == null || fragment.onBackPressed());
		if (ok) {
			super.onBackPressed();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved state takes priority over the intent, so the values stored in
		// onSaveInstanceState restore the same class and fullscreen flag.
		Bundle permanentExtras = null;
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			permanentExtras = intent.getExtras();
		} else {
			permanentExtras = savedInstanceState;
		}

		if (null != permanentExtras) {
			fullscreen = permanentExtras.getBoolean("fullscreen", false);
			fragmentClassName = permanentExtras.getString("class_name");
			permanentExtras.remove("fullscreen");
			permanentExtras.remove("class_name");
		}

		if (fragmentClassName == null) {
			fragmentClassName = RedPacketFragment.class.getName();
		}

		// After recreation the fragment manager already holds the restored fragment. A new one is
		// only instantiated on the first launch, which avoids adding a second copy.
		Fragment fragment = getSupportFragmentManager().findFragmentById(1);

		if (fragment == null) {
			fragment = Fragment.instantiate(this, fragmentClassName, permanentExtras);
			// The add is committed for later execution, so container 1 exists by then through the
			// setContentView call at the end of onCreate.
			getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
		}

		if (fullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		contentLayout = new FrameLayout(this);
		contentLayout.setId(1);

		// Status bar tinting needs both KitKat or later and a BaseFragment. ensureLoaded is called
		// before the fragment's status bar color is read.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && fragment instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) fragment;

			baseFragment.ensureLoaded();
			BaseFragment.isLazyLoadEnabled();
			tintManager = new StatusBarTintHelper(this);
			tintManager.enableStatusBarTint();

			// fitsSystemWindows pads the content so that it is not drawn under the translucent
			// status bar.
			contentLayout.setFitsSystemWindows(true);
			tintManager.setStatusBarTintColor(baseFragment.getStatusBarColor());
		}

		setContentView(contentLayout);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a hosted RedPacketFragment switches on; another fragment, or none yet, is left alone.
		Fragment fragment = getSupportFragmentManager().findFragmentById(1);
		if (fragment instanceof RedPacketFragment) {
			((RedPacketFragment) fragment).turnOnOpenSwitch();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putBoolean("fullscreen", fullscreen);
		outState.putString("class_name", fragmentClassName);
	}
}
