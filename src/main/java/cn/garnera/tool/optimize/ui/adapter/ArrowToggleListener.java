/*
 * Expands or collapses the force-stop tip in the app detail dialog when its arrow is tapped, and
 * swaps the arrow icon to match; ItemClickListener creates one for each dialog.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edo.dol.R;

final class ArrowToggleListener implements View.OnClickListener {

    final ItemClickListener owner;
    final TextView detail;
    final ImageView arrow;

    ArrowToggleListener(ItemClickListener ownerListener, TextView detail,
                        ImageView arrow) {
        owner = ownerListener;
        this.detail = detail;
        this.arrow = arrow;
    }

    @Override
    public final void onClick(View view) {
        // Only VISIBLE counts as shown, so an INVISIBLE tip is treated as hidden and becomes
        // visible with an up arrow.
        if (detail.getVisibility() == View.VISIBLE) {
            detail.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.ic_arrow_down);
        } else {
            detail.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.ic_arrow_up);
        }
    }
}
