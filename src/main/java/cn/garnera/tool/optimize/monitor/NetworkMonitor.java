/*
 * Singleton that tracks the current connection as an int code: 0 for none, 1 for a connected
 * network other than Wi-Fi, and 2 for Wi-Fi. init reads the state once and registers a
 * NetworkChangeReceiver that recomputes it on each connectivity broadcast. isConnected is true for
 * any nonzero code.
 */
package cn.garnera.tool.optimize.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监控
 */
public final class NetworkMonitor {
    private static NetworkMonitor instance;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }

        return instance;
    }

    private Context context;

    private ConnectivityManager connectivityManager;

    /**
     * Stays 0 until init runs, so isConnected reports false before then.
     */
    int networkType = 0;

    void updateNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); // 获取
                                                                              // 网络
                                                                              // 信息
        if (null != networkInfo && networkInfo.isConnected()) {
            // A connected mobile network, or any other network that is not Wi-Fi, maps to 1.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 2;
            } else {
                networkType = 1;
            }
        } else {
            networkType = 0;
        }
    }

    public final void init(Context context) {
        this.context = context;

        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        updateNetworkType();

        receiver = new NetworkChangeReceiver(this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        this.context.registerReceiver(receiver, filter);
    }

    private NetworkChangeReceiver receiver;

    public final boolean isConnected() {
        return networkType != 0;
    }
}
