/*
 * Static helpers that each build and immediately show a dialog from string resources with a single
 * OK button. The button has no listener, so pressing it only dismisses the dialog.
 */
package cn.garnera.tool.optimize.util;

import android.app.AlertDialog;
import android.content.Context;

import cn.edo.dol.R;

/**
 * The root and shortcut notices.
 */
public final class DialogUtil {

    /** No su: how root is had and that these actions need it. */
    public static void showNoRootDialog(Context context) {
        // Only this notice sets a title; the other two carry a message alone.
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_root_tip_title)
                .setMessage(R.string.no_root_guide)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** The root request was refused. */
    public static void showRootFailedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.root_failed_tip)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A message-only notice built the same way as the root-failure one, from shortcut_denied_tip.
     */
    public static void showShortcutDeniedDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.shortcut_denied_tip)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
