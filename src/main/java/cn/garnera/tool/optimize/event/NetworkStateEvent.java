/*
 * Immutable event wrapping the network state code that NetworkChangeReceiver posts on each
 * connectivity broadcast.
 */
package cn.garnera.tool.optimize.event;

public final class NetworkStateEvent {
    private final int networkState;

    public NetworkStateEvent(int networkState) {
        this.networkState = networkState;
    }
}
