/*
 * Mutable holder with no behaviour; code in this package writes and reads its three fields
 * directly.
 */
package cn.garnera.tool.optimize.ui.adapter;

/**
 * One list row resolved by StorageAdapter: size is the row, flag the group (0 to 3), count 0 for
 * the group header or k for item k-1.
 */
final class ItemCounters {
    int size;
    int count;
    int flag;
}
