/*
 * Generic single-fragment host. The start methods route through launch, which points the intent at
 * this activity, sets "class_name" and sets fullscreen to false. onCreate instantiates that class
 * into a FrameLayout with id 1 and strips both keys from the fragment's arguments. When neither
 * the intent nor the saved state names a class, it uses the static defaultClassName, so
 * setDefaultFragment must run before such a launch. After setting the content, onCreate runs
 * NativeLoader's load, hook-init and verify calls in that order. Back presses go to the hosted
 * BaseFragment first.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.garnera.tool.optimize.common.StatusBarTintHelper;
import cn.garnera.tool.optimize.ui.apps.BaseFragment;
import cn.nativeload.NativeLoader;

import com.umeng.example.analytics.MyUm;

public class HostActivity extends BaseActivity {

    protected static String defaultClassName;

    protected String fragmentClassName;
    protected boolean fullscreen;
    protected StatusBarTintHelper tintManager;
    protected FrameLayout contentLayout;

    /**
     * The caller's intent is reused, so its extras reach the fragment as arguments. Its target
     * class is replaced in launch.
     */
    public static void start(Context context, Intent intent, Class<?> fragmentClass) {
        launch(context, intent, fragmentClass);
    }

    public static void start(Context context, Class<?> fragmentClass) {
        launch(context, new Intent(), fragmentClass);
    }

    /**
     * The value is kept in a static field, so it applies to every later launch in this process and
     * is gone after the process restarts.
     */
    public static void setDefaultFragment(Class<?> fragmentClass) {
        defaultClassName = fragmentClass.getName();
    }

    /**
     * Mutates the given intent in place. Any earlier "class_name" or "fullscreen" extra is
     * overwritten, and fullscreen is always false on this path.
     */
    private static void launch(Context context, Intent intent, Class<?> fragmentClass) {
        intent.setClass(context, HostActivity.class);
        intent.putExtra("class_name", fragmentClass.getName());
        intent.putExtra("fullscreen", false);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);
        if (fragment != null) {
            BaseFragment.isHeaderHidden();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The cast assumes that whatever sits in container 1 is a BaseFragment.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(1);

        // A fragment returning false keeps the activity open. With no fragment, the default back
        // handling runs.
        boolean ok = (fragment == null || fragment.onBackPressed());
        if (ok) {
            super.onBackPressed();
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUm.ac(this);
        Bundle permanentExtras = null;
        // A saved state takes priority over the intent, so the values stored in
        // onSaveInstanceState bring back the same class after recreation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            permanentExtras = intent.getExtras();
        } else {
            permanentExtras = savedInstanceState;
        }

        if (null != permanentExtras) {
            fullscreen = permanentExtras.getBoolean("fullscreen", false);
            fragmentClassName = permanentExtras.getString("class_name");
            // Removing these keys leaves only the caller's other extras as fragment arguments.
            permanentExtras.remove("fullscreen");
            permanentExtras.remove("class_name");
        }

        if (fragmentClassName == null) {
            fragmentClassName = defaultClassName;
        }

        // After recreation the restored fragment is found here, so a new instance is only created
        // on the first launch.
        Fragment fragment = getSupportFragmentManager().findFragmentById(1);

        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentClassName, permanentExtras);
            getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
        }

        if (fullscreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        contentLayout = new FrameLayout(this);
        contentLayout.setId(1);

        // Tinting needs KitKat or later and a BaseFragment. ensureLoaded runs before the
        // fragment's status bar color is read.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;

            baseFragment.ensureLoaded();
            BaseFragment.isLazyLoadEnabled();
            tintManager = new StatusBarTintHelper(this);
            tintManager.enableStatusBarTint();

            contentLayout.setFitsSystemWindows(true);
            tintManager.setStatusBarTintColor(baseFragment.getStatusBarColor());
        }

        setContentView(contentLayout);

        // These calls run on every onCreate, including each recreation, and only after the content
        // view is set.
        NativeLoader.loadNativeLibrary(this);
        NativeLoader.initNativeHooks(this);
        NativeLoader.verifyNativeLibrary(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys mirror the ones read in onCreate.
        outState.putBoolean("fullscreen", fullscreen);
        outState.putString("class_name", fragmentClassName);
    }
}
