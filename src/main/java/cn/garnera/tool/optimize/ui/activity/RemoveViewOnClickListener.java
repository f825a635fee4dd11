/*
 * Click handler that removes the given view from the WindowManager it was added to.
 * DeskFolderOptimizeActivity attaches it to the overlay's own root view, so a tap anywhere on the
 * overlay closes it.
 */
package cn.garnera.tool.optimize.ui.activity;

import android.view.View;
import android.view.WindowManager;

final class RemoveViewOnClickListener implements View.OnClickListener {
    final DeskFolderOptimizeActivity activity;
    final WindowManager manager;
    final View view;

    RemoveViewOnClickListener(
            DeskFolderOptimizeActivity activity,
            WindowManager manager,
            View view
    ) {
        this.activity = activity;
        this.manager = manager;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        manager.removeView(view);
    }
}
