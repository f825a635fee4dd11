/*
 * Runs the reflective getPackageSizeInfo call for one package on AppExecutor for
 * CacheCleaner.getPackageCacheSize, writing into the shared CacheSize. PackageStatsObserver
 * releases the latch when stats arrive, and the catch blocks release it when invocation fails,
 * leaving bytes at 0.
 */
package cn.garnera.tool.optimize.cache;

import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

final class PackageSizeTask
  implements Runnable
{
  final CountDownLatch latch;
  final PackageManager packageManager;
  final String packageName;
  final CacheSize size;

  PackageSizeTask(PackageManager packageManager, String packageName, CacheSize size, CountDownLatch latch)
  {
    this.packageManager = packageManager;
    this.packageName = packageName;
    this.size = size;
    this.latch = latch;
  }

  @Override
  public final void run()
  {
    try
    {
        // Scheduled only after getPackageCacheSize has confirmed getSizeInfoMethod is non-null.
        CacheCleaner.getSizeInfoMethod.invoke(this.packageManager, this.packageName, new PackageStatsObserver(this));
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
      this.latch.countDown();
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      localInvocationTargetException.printStackTrace();
      this.latch.countDown();
    }
  }
}
