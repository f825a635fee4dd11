/*
 * Adds an app's package to the kill whitelist, drops the app from the owning AppListAdapter and
 * refreshes it. It then posts a TypedEvent of type ADDED, so subscribers such as
 * MemoryOptimizeAdapter drop the same package, and finally calls the adapter owner's onChanged.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.EventType;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

/**
 * 加入白名单之后刷新列表
 *
 */
final class AutostartRemoveListener implements View.OnClickListener {

    /** 外部类 */
    final AppListAdapter adapter;

    final PathInfo app;

    AutostartRemoveListener(AppListAdapter adapter, PathInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        AppKillWhiteList.add(adapter.context, app.path);

        adapter.items.remove(app);
        adapter.notifyDataSetChanged();

        de.greenrobot.event.EventBus.getDefault().post(new TypedEvent(EventType.ADDED, app));

        adapter.owner.onChanged();
    }
}
