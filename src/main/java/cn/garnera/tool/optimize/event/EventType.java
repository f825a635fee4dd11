/*
 * Two distinct int codes for event types, ADDED as 1 and REMOVED as 2.
 */
package cn.garnera.tool.optimize.event;

public final class EventType {
    protected EventType() {
    }

    public static final int ADDED = 1;

    public static final int REMOVED = 2;

    /** 值数组 */
    private static final int[] VALUES = { ADDED, REMOVED };
}
