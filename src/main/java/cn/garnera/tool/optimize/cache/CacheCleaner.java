/*
 * Measures and clears app caches through hidden PackageManager methods found by reflection, and
 * deletes one app's cache directories directly. Each reflective call looks up its Method once into
 * a static field, hands the work to a task on AppExecutor, and blocks the caller on a one-count
 * latch that the task or its observer releases. getPackageCacheSize and freeStorage therefore hold
 * the calling thread until the callback arrives or invocation fails.
 */
package cn.garnera.tool.optimize.cache;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.util.FileUtil;
import com.shell.exec.ShellExecutor;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class CacheCleaner
{
  static Method freeStorageMethod;
  static Method getSizeInfoMethod;

  public static CacheSize getPackageCacheSize(PackageManager paramPackageManager, String paramString)
  {
    CacheSize localCacheSize = new CacheSize();
    // A failed lookup leaves the field null, so the next call tries again; with no method the
    // returned size stays 0.
    if (getSizeInfoMethod == null) {
      try
      {
        getSizeInfoMethod = paramPackageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        localNoSuchMethodException.printStackTrace();
      }
    }
    if (getSizeInfoMethod != null)
    {
      CountDownLatch localCountDownLatch = new CountDownLatch(1);
      AppExecutor.execute(new PackageSizeTask(paramPackageManager, paramString, localCacheSize, localCountDownLatch));
      try
      {
        // Waits until PackageStatsObserver writes bytes or the task fails; on interrupt it returns
        // whatever bytes holds, possibly 0.
        localCountDownLatch.await();
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    return localCacheSize;
  }

  public static boolean freeStorage(PackageManager paramPackageManager)
  {
    if (freeStorageMethod == null) {
      try
      {
        freeStorageMethod = paramPackageManager.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        localNoSuchMethodException.printStackTrace();
      }
    }
    FreeStorageResult localFreeStorageResult = new FreeStorageResult();
    if (freeStorageMethod == null) {
      // Nothing ran, so freed is still its default false.
      return localFreeStorageResult.freed;
    }
    CountDownLatch localCountDownLatch = new CountDownLatch(1);
    AppExecutor.execute(new FreeStorageTask(paramPackageManager, localCountDownLatch, localFreeStorageResult));
    try
    {
      localCountDownLatch.await();
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
    return localFreeStorageResult.freed;
  }

  public static boolean deleteAppCache(String appName)
  {
    // The external cache goes through FileUtil and the one under /data/data goes through shell
    // commands; only the rm result decides the return value, and the chmod outcome is ignored.
    FileUtil.delete(new File(Environment.getExternalStorageDirectory()
        + "/Android/data/" + appName + "/" + "cache"));
    String appPath = "/data/data/" + appName + "/" + "cache";
    ShellExecutor.getInstance().execute("chmod -R 777 " + appPath);
    return ShellExecutor.getInstance().execute("rm -rf " + appPath).isSuccess();
  }
}
