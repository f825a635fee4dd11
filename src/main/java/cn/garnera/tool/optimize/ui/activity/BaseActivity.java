/*
 * Base for the app's screens that ties each instance into ActivityStack and into MobclickAgent
 * sessions. The instance is pushed in onCreate and popped in onDestroy. It is marked current on
 * resume and cleared on pause.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.edo.dol.R;
import cn.garnera.tool.optimize.monitor.ActivityStack;

public class BaseActivity extends FragmentActivity {
    public final <T extends View> T findIconView() {
        // The unchecked cast returns R.id.iv_icon as whatever type the caller asks for. A wrong
        // type fails where the result is assigned.
        return (T) super.findViewById(R.id.iv_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.pop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        ActivityStack.setCurrentActivity(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        ActivityStack.setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
