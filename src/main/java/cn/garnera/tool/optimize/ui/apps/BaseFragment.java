/*
 * Base class for the app's fragments. It keeps a private argument bundle, taken from the saved
 * instance state under "basefragment_state" or, failing that, from the fragment arguments.
 * onSaveInstanceState writes the bundle back, so values seen through getArgument, hasArgument and
 * removeArgument survive recreation. onAttach stores the host as a BaseActivity for subclasses to
 * use.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.ui.activity.BaseActivity;

/**
 * Fragment的基类
 */
public class BaseFragment extends Fragment {
    
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    /**
     * Null when there was neither saved state nor arguments; every accessor below treats null as
     * having no keys.
     */
    private Bundle savedState;
    protected BaseActivity activity;
    
    /**
     * Each id must exist under parent; otherwise findViewById returns null and setOnClickListener
     * throws.
     */
    public static void setClickListeners(View parent, View.OnClickListener listener,
            int... viewIds) {
        View view;
        for (int viewId : viewIds) {
            view = parent.findViewById(viewId);
            view.setOnClickListener(listener);
        }
    }
    
    public static boolean isLazyLoadEnabled() {
        return true;
    }
    
    public static boolean isHeaderHidden() {
        return false;
    }
    
    public int getStatusBarColor() {
        return R.color.main_page_top_color;
    }

    public final boolean hasArgument(String key) {
        return savedState != null ? savedState.containsKey(key) : false;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with ClassCastException at the
     * caller, and getView() is null before onCreateView has returned.
     */
    public final <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }
    
    public final void removeArgument(String key) {
        if (savedState != null) {
            savedState.remove(key);
        }
    }
    
    public final <T> T getArgument(String key) {
        return savedState != null ? (T) savedState.get(key) : null;
    }

    /**
     * RedPacketFragment returns false after dismissing its own popup, so true here means the
     * fragment handled nothing.
     */
    public boolean onBackPressed() {
        return true;
    }
    
    /**
     * Marks the fragment visible and sets viewCreated on the first call only; the result of
     * getView() is not used.
     */
    public final void ensureLoaded() {
        visibleToUser = true;
        if (!viewCreated) {
            viewCreated = true;
            getView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("basefragment_state");
        }
        
        if (savedState == null) {
            savedState = this.getArguments();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText(this.getClass().getSimpleName());
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null) {
            outState.putBundle("basefragment_state", savedState);
        }
    }
}
