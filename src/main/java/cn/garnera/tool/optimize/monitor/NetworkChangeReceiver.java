/*
 * Receives connectivity broadcasts, recomputes the monitor's network type first, and then posts
 * that fresh value as a NetworkStateEvent on the default EventBus.
 */
package cn.garnera.tool.optimize.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garnera.tool.optimize.event.NetworkStateEvent;
import de.greenrobot.event.EventBus;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    NetworkChangeReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.monitor.updateNetworkType();

        EventBus.getDefault().post(new NetworkStateEvent(this.monitor.networkType));
    }
}
