/*
 * Handles the outcome of the feedback request for FeedbackFragment. Each path acts only while the
 * fragment's progress dialog is still set, and dismisses and clears it first. It then shows a
 * failure toast, or on HTTP 200 a success toast followed by finishing the activity.
 */
package cn.garnera.tool.optimize.ui.apps;

import android.widget.Toast;

import cn.edo.dol.R;
import cn.garnera.lib.http.ResultCallback;

final class FeedbackCallback implements ResultCallback<byte[]> {

    final FeedbackFragment owner;
    
    FeedbackCallback(FeedbackFragment fragment){
        this.owner = fragment;
    }
    
    @Override
    public final void onError() {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
            Toast.makeText(owner.getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSuccess(int statusCode, byte[] resultData) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
            // Only exactly 200 counts as success; any other status, such as 201 or 500, shows the
            // failure toast and keeps the page open.
            if (statusCode == 200) {
                Toast.makeText(owner.getActivity(), R.string.send_sucess, Toast.LENGTH_SHORT).show();
                // 关闭Activity
                owner.getActivity().finish();
            } else {
                Toast.makeText(owner.getActivity(), R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
