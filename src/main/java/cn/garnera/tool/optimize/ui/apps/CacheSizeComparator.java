package cn.garnera.tool.optimize.ui.apps;

import cn.garnera.tool.optimize.entity.CacheItem;

import java.util.Comparator;

// Orders cache items by size, largest first
final class CacheSizeComparator implements Comparator {
    final ScanTask scanTask;

    CacheSizeComparator(ScanTask scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Compares obj2 with obj, so for 5000 and 9000 bytes 9000 comes first.
        return Long.compare(((CacheItem) obj2).size, ((CacheItem) obj).size);
    }
}
