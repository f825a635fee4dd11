package cn.garnera.tool.optimize.event;

public final class EventType {
    protected EventType() {
    }

    public static final int ONE = 1;

    public static final int TWO = 2;

    /** 值数组 */
    private static final int[] VALUES = { ONE, TWO };
}
