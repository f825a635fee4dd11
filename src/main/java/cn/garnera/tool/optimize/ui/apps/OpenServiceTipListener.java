/*
 * Handles the button in RedPacketFragment's service tip popup. It always closes the popup first.
 * Only if ListenService is not running does it ask ServiceUtil to open the service settings, and
 * it shows a short "feature unavailable" toast when that call reports failure.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.view.View;
import android.widget.Toast;

import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.tool.optimize.service.ListenService;
import cn.garnera.tool.optimize.util.ServiceUtil;

final class OpenServiceTipListener implements View.OnClickListener {

    final RedPacketFragment owner;
    
    OpenServiceTipListener (RedPacketFragment fragment) {
        this.owner = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        owner.tipPopup.dismiss();
        if (ServiceUtil.isServiceRunning(
                owner.activity, ListenService.class) == false) {
            if (ServiceUtil.openServiceSettings(owner.activity) == false) {
                ToastUtil.showToast(owner.activity, "无法使用该功能",
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
