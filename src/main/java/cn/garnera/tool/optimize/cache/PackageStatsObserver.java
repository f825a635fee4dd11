/*
 * Callback for getPackageSizeInfo that stores the package's cache bytes on success and releases
 * the latch in every case.
 */
package cn.garnera.tool.optimize.cache;

import android.content.pm.PackageStats;

final class PackageStatsObserver extends android.content.pm.IPackageStatsObserver.Stub
{
  final PackageSizeTask task;

  PackageStatsObserver(PackageSizeTask paramPackageSizeTask)
  {
    this.task = paramPackageSizeTask;
  }

  @Override
  public final void onGetStatsCompleted(PackageStats paramPackageStats, boolean succeeded)
  {
    if (succeeded) {
      // Internal plus external cache, e.g. 1048576 and 524288 give 1572864; on failure bytes keeps
      // its earlier value, 0 for a new CacheSize.
      this.task.size.bytes = (paramPackageStats.cacheSize + paramPackageStats.externalCacheSize);
    }
    this.task.latch.countDown();
  }
}
