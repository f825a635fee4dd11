/*
 * When the agreement dialog shown by OneKeyCleanActivity is dismissed, this listener finishes that
 * activity, so it does not stay open with no content.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final OneKeyCleanActivity activity;

    FinishOnDismissListener(OneKeyCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
