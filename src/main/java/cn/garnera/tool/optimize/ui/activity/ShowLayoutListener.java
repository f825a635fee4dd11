package cn.garnera.tool.optimize.ui.activity;

import android.widget.LinearLayout;

final class ShowLayoutListener extends com.c.a.c {

    final LinearLayout layout;
    final OneKeyCleanActivity activity;

    ShowLayoutListener(OneKeyCleanActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void a(com.c.a.a_2 animation) {
        super.a(animation);
        // 8 and 0 are View.GONE and View.VISIBLE, so the content view is swapped for the layout.
        this.activity.contentView.setVisibility(8);
        this.layout.setVisibility(0);
    }
}
