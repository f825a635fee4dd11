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
        // Returns obj2 minus obj, so for 5000 and 9000 bytes the result 4000 puts 9000 first.
        return (int) (((CacheItem) obj2).size - ((CacheItem) obj).size);
    }
}
