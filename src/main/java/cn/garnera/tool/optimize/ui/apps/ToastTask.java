/*
 * Shows a prepared message as a short toast on the main page's activity; cleanMemory posts it 2000
 * ms after starting the meter animation.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.widget.Toast;

import cn.garnera.lib.ui.toast.ToastUtil;

final class ToastTask implements Runnable {
    final MainPageFragment page;
    final String msg;

    @Override
    public final void run() {
        ToastUtil.showToast(page.activity, msg, Toast.LENGTH_SHORT);
    }

    ToastTask(final MainPageFragment page, final String msg) {
        this.page = page;
        this.msg = msg;
    }
}
