/*
 * Takes one app off the whitelist when its row's remove button is tapped: removes its path from
 * AppKillWhiteList, drops and refreshes the row, posts a REMOVED event on the default EventBus and
 * notifies the adapter's change listener.
 */
package cn.garnera.tool.optimize.ui.adapter;

import android.view.View;

import cn.garnera.tool.optimize.entity.PathInfo;
import cn.garnera.tool.optimize.event.EventType;
import cn.garnera.tool.optimize.event.TypedEvent;
import cn.garnera.tool.optimize.whitelist.AppKillWhiteList;

final class RemoveListener implements View.OnClickListener {
    final WhiteListAdapter adapter;
    final PathInfo info;

    RemoveListener(WhiteListAdapter whitelistadapter, PathInfo pathinfo) {
        adapter = whitelistadapter;
        info = pathinfo;
    }

    @Override
    public final void onClick(View view) {
        AppKillWhiteList.remove(adapter.context, info.path);
        adapter.items.remove(info);
        adapter.notifyDataSetChanged();
        de.greenrobot.event.EventBus.getDefault().post(new TypedEvent(EventType.REMOVED, info));
        adapter.listener.onListChanged();
    }
}
