/*
 * Backs the uninstall list with one row per FileInfo. When showRootTip is set, it adds a header
 * row at position 0 whose layout depends on hasRoot. Rows are selectable when there is no header
 * or the device has root; then taps go to AppItemClickListener, which flips FileInfo.selected,
 * updates selectedCount through this adapter's package-private fields and reports to listener.
 * Otherwise rows are drawn disabled and get no click listener.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.ViewFinder;
import cn.garnera.tool.optimize.entity.FileInfo;

import java.util.ArrayList;

/**
 * 卸载界面 ListView 的 Adapter
 */
public final class UninstallAdapter extends BaseAdapter {

    /** 应用数据列表 */
    private ArrayList<FileInfo> apps;

    /** 是否显示完全卸载提示 */
    boolean showRootTip;

    /** Context*/
    Context context;

    /** 是否还需要显示系统应用卸载提示 */
    boolean systemTipPending = true;

    /** 是否 Root 手机 */
    private boolean hasRoot = false;

    /** 选中的应用个数 */
    int selectedCount = 0;

    /** 选中状态改变通知 */
    CheckCountListener listener;

    /**
     * @param context Context
     * @param apps 应用列表
     * @param showTip 是否显示 Root 提示
     * @param hasRoot 是否有 Root 权限
     * @param listener 选中状态改变通知
     */
    public UninstallAdapter(Context context, ArrayList<FileInfo> apps, boolean showTip, boolean hasRoot, CheckCountListener listener) {
        this.context = context;
        this.apps = apps;
        this.showRootTip = showTip;
        this.hasRoot = hasRoot;
        this.listener = listener;
    }

    /**
     * 获取选中的 item 的个数
     *
     * @return 选中的 item 的个数
     */
    public final int getSelectedCount() {
        return selectedCount;
    }

    /**
     * 刷新选中的 item 的个数
     *
     * @param selectedCount 选中的 item
     */
    public final void setSelectedCount(int selectedCount) {
        // Overwrites the count that the click listeners keep. Nothing here recounts apps, so the
        // value must match the selected flags for later taps to stay right.
        this.selectedCount = selectedCount;
    }

    @Override
    public final int getViewTypeCount() {
        // The header adds a second view type, so recycled header views are never handed to app
        // rows.
        return showRootTip ? 2 : 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return showRootTip && position == 0 ? 1 : 0;
    }

    @Override
    public final int getCount() {
        // One extra row for the header: 5 apps with the tip give 6 rows.
        return showRootTip ? apps.size() + 1 : apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (showRootTip && position == 0) {
            if (convertView == null) {
                // hasRoot is checked only when the header is inflated; a recycled header is reused
                // as it is.
                if (hasRoot) {
                    view = View.inflate(context, R.layout.lvi_uninstall_app_has_root_tip, null);
                } else {
                    view = View.inflate(context, R.layout.lvi_uninstall_app_no_root_tip, null);

                    Button btnGetRoot = (Button) ViewFinder.findView(view, R.id.btn_get_root);
                    btnGetRoot.setOnClickListener(new RootRequestListener(this));
                }
            } else {
                view = convertView;
            }
        } else {
            if (convertView == null) {
                view = View.inflate(context, R.layout.lvi_uninstall_user_app, null);
            } else {
                view = convertView;
            }

            ImageView iconView = (ImageView) ViewFinder.findView(view, R.id.iv_icon);
            TextView nameView = (TextView) ViewFinder.findView(view, R.id.tv_main);
            TextView sizeView = (TextView) ViewFinder.findView(view, R.id.tv_sub);

            ImageView selectView = (ImageView) ViewFinder.findView(view, R.id.iv_select);
            // Shifts past the header: with the tip, position 1 shows apps.get(0).
            int pos = showRootTip ? position - 1 : position;
            final FileInfo app = apps.get(pos);
            nameView.setText(app.label);
            sizeView.setText(Formatter.formatFileSize(context, app.apkSize));

            // Reads as (hasRoot && showRootTip) || !showRootTip, which is true when there is no
            // tip or root is present.
            if (hasRoot && showRootTip || !showRootTip) {
                if (app.selected) {
                    selectView.setImageResource(R.drawable.ic_check);
                } else {
                    selectView.setImageResource(R.drawable.ic_uncheck);
                }

                // 条目点击监听
                view.setOnClickListener(new AppItemClickListener(this, app, selectView));
            } else {
                // The greyed check image and the bg_lvi_n background mark a row that cannot be
                // selected.
                selectView.setImageResource(R.drawable.ic_uncheck_d);
                ViewGroup vg = (ViewGroup) view;
                vg.getChildAt(0).setBackgroundResource(R.drawable.bg_lvi_n);
            }

            int iconSize = context.getResources().getDimensionPixelOffset(R.dimen.lvi_icon_size);
            iconView.setImageResource(R.drawable.ic_app_def);
            // Icons are built from packageName here; the default icon is set first, so a recycled
            // row starts from the placeholder.
            ImageLoader.display(IconUrlBuilder.build(app.packageName, 2, iconSize, iconSize), iconView);
        }

        return view;
    }
}
