/*
 * Opens a detail dialog for one app row of MemoryOptimizeAdapter, showing its name, memory usage
 * and icon, and wires the dialog's controls to small listener classes. Each of those listeners
 * gets this object as owner and reads the adapter and the row's PathInfo through it, along with
 * the dialog so it can close it. A new dialog and a new set of listeners are built on every tap.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edo.dol.R;
import cn.garnera.lib.image.IconUrlBuilder;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.tool.optimize.entity.PathInfo;

final class ItemClickListener implements View.OnClickListener {
    final MemoryOptimizeAdapter adapter;
    PathInfo info;

    public ItemClickListener(MemoryOptimizeAdapter memoryoptimizeadapter, PathInfo pathinfo) {
        adapter = memoryoptimizeadapter;
        info = pathinfo;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        // The clicked view parameter is reused to hold the inflated dialog layout, so every
        // findViewById below searches that layout, not the list row.
        view = View.inflate(adapter.context, R.layout.layout_mem_al_tip, null);
        builder.setView(view);

        final ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView nameTextView = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_main = (TextView) view.findViewById(R.id.tv_main);
        TextView tvAddToWhiteList = (TextView) view.findViewById(R.id.tv_add_to_white_List);
        final ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        final TextView tvForceStopTip = (TextView) view.findViewById(R.id.tv_force_stop_tip);
        tvAddToWhiteList.setText(R.string.add_to_white_list);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ivArrow.setOnClickListener(new ArrowToggleListener(this, tvForceStopTip,ivArrow));
        nameTextView.setText(info.name);
        // info.count is formatted as a byte size, so 1536 becomes about 1.5 KB, then placed into
        // the mem_usage_n string.
        tv_main.setText(adapter.context.getString(R.string.mem_usage_n, Formatter.formatShortFileSize(adapter.context, info.count)));
        int size = DisplayUtil.dipToPx(adapter.context, 28);
        iconImageView.setImageResource(R.drawable.ic_app_def);
        // The default icon is set first, so the view shows something until the loader fills in the
        // 28 dp square icon fetched by path.
        ImageLoader.display(IconUrlBuilder.build(info.path, 2, size, size), iconImageView);
        view.findViewById(R.id.btn_left).setOnClickListener(new DismissListener(this, dialog));
        view.findViewById(R.id.btn_right).setOnClickListener(new KillProcessListener(this, dialog));
        view.findViewById(R.id.iv_uninstall).setOnClickListener(new UninstallListener(this, dialog));
        view.findViewById(R.id.tv_add_to_white_List).setOnClickListener(new WhiteListListener(this, dialog));
        view.findViewById(R.id.tv_force_stop).setOnClickListener(new ForceStopListener(this, dialog));
    }
}
