/*
 * Orders PathInfo items by their count field so the largest comes first when the loaded apps list
 * is sorted.
 */
package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.PathInfo;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    final ProcessLoadTask task;

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        PathInfo info1 = (PathInfo) lhs;
        PathInfo info2 = (PathInfo) rhs;
        // Example: counts 5000000 and 2000000 give a positive result for (2000000, 5000000),
        // placing the larger first.
        return info2.count - info1.count;
    }

    SizeComparator(final ProcessLoadTask processLoadTask) {
        task = processLoadTask;
    }
}
