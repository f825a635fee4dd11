/*
 * Builds a two-section list of autostart entries. A title row and the records still allowed to
 * autostart come first, then a title row and the records already disallowed. Row layout is worked
 * out from the two list sizes alone, so getCount, getItemViewType and getView must agree on where
 * the titles fall. Each app row's switch icon gets an AutostartToggleListener. On success it moves
 * the record between enabledApps and disabledApps and refreshes this adapter, and the change shows
 * on the next refresh.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.tool.optimize.entity.ScanRecord;
import cn.garnera.tool.optimize.ui.widget.SelectableAdapter;

import java.util.ArrayList;
import java.util.Set;

/**
 * 增速启动管理列表
 *
 */
public final class AutostartAdapter extends BaseAdapter implements SelectableAdapter {

    /** Context */
    Context context;

    /** 允许自启动的应用数据 */
    ArrayList<ScanRecord> enabledApps;

    /** 禁用自启动的应用数据 */
    ArrayList<ScanRecord> disabledApps;

    public AutostartAdapter(Context context,
                            ArrayList<ScanRecord> enabledApps,
                            ArrayList<ScanRecord> disabledApps) {
        this.context = context;
        this.enabledApps = enabledApps;
        this.disabledApps = disabledApps;
    }

    @Override
    public final boolean isSelectable(int viewType) {
        // View type 0 is the title type, so every title row is pinned.
        return viewType == 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 为标题，1 为应用条目
     */
    @Override
    public final int getItemViewType(int position) {
        int itemViewType = 1;

        // With both sections present, the titles sit at 0 and right after the last allowed row: 3
        // allowed and 2 disallowed put titles at 0 and 4.
        if (enabledApps.size() > 0 && disabledApps.size() > 0) {
            if (position == 0 || position == enabledApps.size() + 1) {
                itemViewType = 0;
            }
        } else if (enabledApps.size() == 0 && disabledApps.size() > 0) {
            // Only the disallowed section exists, so its title is at position 0
            // (enabledApps.size() is 0 here).
            if (position == enabledApps.size()) {
                itemViewType = 0;
            }
        } else if (enabledApps.size() > 0 && disabledApps.size() == 0) {
            if (position == 0) {
                itemViewType = 0;
            }
        } else {
            // Both lists are empty; getCount returns 0 then, so a list asks for no position here.
            itemViewType = 0;
        }

        return itemViewType;
    }

    @Override
    public final int getCount() {
        // One title row per non-empty section: 3 allowed and 2 disallowed give 3 + 2 + 2 = 7 rows.
        // Two empty lists give no rows, not even titles.
        if (enabledApps.size() == 0 && disabledApps.size() == 0) {
            return 0;
        } else if (enabledApps.size() == 0) {
            return disabledApps.size() + 1;
        } else if (disabledApps.size() == 0) {
            return enabledApps.size() + 1;
        } else {
            return enabledApps.size() + disabledApps.size() + 2;
        }
    }

    @Override
    public final Object getItem(int position) {
        // Rows read enabledApps and disabledApps by position directly, so no item object or id is
        // exposed.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (getItemViewType(position) == 0) {
            // Recycled views arrive per view type, so a non-null convertView here is already a
            // title layout.
            if (convertView == null) {
                view = View.inflate(context, R.layout.lvi_mem_optimize_title, null);
            } else {
                view = convertView;
            }

            TextView titleView = (TextView) ViewFinder.findView(view, R.id.tv_title);

            // 有允许项时首个标题显示允许个数，其余标题显示禁止个数
            if (enabledApps.size() != 0 && position == 0) {
                titleView.setText(context.getString(R.string.allow_n_app_autostart, enabledApps.size()));
            } else {
                titleView.setText(context.getString(R.string.disallow_n_app_autostart, disabledApps.size()));
            }
        } else {
            if (convertView == null) {
                view = View.inflate(context, R.layout.lvi_autostart, null);
            } else {
                view = convertView;
            }

            ViewGroup vg = (ViewGroup) view;
            View child = vg.getChildAt(0);
            // The margin is set on every bind, because a recycled row may carry the margin of the
            // position it last showed.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            // 允许区最后一项不留底部间距
            if (position == enabledApps.size()) {
                // position is still the raw list position here: with 3 allowed apps, position 3 is
                // the last allowed row.
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.lvi_padding);
            }

            child.setLayoutParams(layoutParams);

            ImageView iconView = (ImageView) ViewFinder.findView(view, R.id.iv_icon);
            TextView nameView = (TextView) ViewFinder.findView(view, R.id.tv_main);
            TextView typeView = (TextView) ViewFinder.findView(view, R.id.tv_sub);
            ImageView cbEnable = (ImageView) ViewFinder.findView(view, R.id.cb_select);

            /** 根据情况调整 position */
            if (enabledApps.size() > 0) {
                position--;
            }

            ScanRecord app;
            // With 3 allowed and 2 disallowed, position 5 becomes 4 after the title skip and fails
            // this test. It then becomes 4 - 3 = 1, and 0 after the second title skip, which picks
            // disabledApps.get(0).
            if (position < enabledApps.size()) {
                app = enabledApps.get(position);
                cbEnable.setImageResource(R.drawable.ic_open);
                // true tells the listener this record is currently allowed, so its toggle disables
                // it.
                cbEnable.setOnClickListener(new AutostartToggleListener(this, app, true));

                Set<String> actions = app.group.actions;
                // The subtitle comes from the record's action set. BOOT_COMPLETED alone gives the
                // boot text, BOOT_COMPLETED plus others gives the boot-and-background text, and
                // any set without it gives the background text.
                if (actions.contains(Intent.ACTION_BOOT_COMPLETED)) {
                    if (actions.size() == 1) {
                        typeView.setText(context.getString(R.string.boot_autostart));
                    } else {
                        typeView.setText(context.getString(R.string.boot_back_autostart));
                    }
                } else {
                    typeView.setText(context.getString(R.string.back_autostart));
                }

            } else {
                position = position - enabledApps.size();
                if (disabledApps.size() > 0) {
                    position--;
                }
                app = disabledApps.get(position);
                cbEnable.setImageResource(R.drawable.ic_close);
                cbEnable.setOnClickListener(new AutostartToggleListener(this, app, false));
                typeView.setText(R.string.already_disallow_autostart);
            }

            nameView.setText(app.name);

            // The default icon is set first so a recycled row starts from the placeholder instead
            // of the previous app's icon.
            int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.lvi_icon_size);
            iconView.setImageResource(R.drawable.ic_app_def);
            ImageLoader.display(IconUrlBuilder.build(app.path, 2, iconSize, iconSize), iconView);
        }

        return view;
    }
}
