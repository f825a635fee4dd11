/*
 * Static, process-wide stack of BaseActivity instances kept in push and pop order, plus a
 * separately stored current activity. pop on an empty stack throws EmptyStackException, so each
 * pop needs an earlier push.
 */
package cn.garnera.tool.optimize.monitor;

import cn.garnera.tool.optimize.ui.activity.BaseActivity;

import java.util.Stack;

public final class ActivityStack {
    // activity容器
    private static Stack<BaseActivity> activities = new Stack<BaseActivity>();

    public static void pop() {
        activities.pop();
    }

    private static BaseActivity currentActivity;

    public static void setCurrentActivity(BaseActivity currentActivity) {
        ActivityStack.currentActivity = currentActivity;
    }

    public static void push(BaseActivity activity) {
        activities.push(activity);
    }
}
