/*
 * Handles the left button of the share dialog: it closes the dialog and posts a web page link,
 * with a fixed title and description, to the timeline through the fragment's wxApi.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

final class WxShareConfirmListener implements View.OnClickListener {

    final RedPacketFragment owner;
    final AlertDialog dialog;
    
    WxShareConfirmListener(RedPacketFragment fragment, AlertDialog dialog){
        this.owner = fragment;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/activity/speed.htm";
        
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "安卓加速神器新增微信自动抢红包";
        msg.description = "还苦苦守在微信等红包？别傻了，开启自动领红包，谁也抢不过你";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The timeline scene is the only difference from WxShareCancelListener, which sends to a
        // chat session.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        owner.wxApi.sendReq(req);
    }
}
