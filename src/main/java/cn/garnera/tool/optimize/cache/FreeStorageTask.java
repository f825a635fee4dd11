/*
 * Runs the reflective freeStorageAndNotify call off the caller's thread for
 * CacheCleaner.freeStorage. On a normal call the latch is released later by PackageDataObserver;
 * when reflection throws, the catch blocks release it here so the waiting caller can return false.
 */
package cn.garnera.tool.optimize.cache;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

final class FreeStorageTask
  implements Runnable
{
  final CountDownLatch latch;
  final PackageManager packageManager;
  final FreeStorageResult result;

  FreeStorageTask(PackageManager packageManager, CountDownLatch latch, FreeStorageResult result)
  {
    this.packageManager = packageManager;
    this.latch = latch;
    this.result = result;
  }

  @Override
  public final void run()
  {
    try
    {
      new StatFs(Environment.getDataDirectory().getPath());
      // Requesting Long.MAX_VALUE bytes asks the system to free as much as it can;
      // freeStorageMethod is non-null here because freeStorage checks it before scheduling this
      // task.
      CacheCleaner.freeStorageMethod.invoke(this.packageManager, Long.MAX_VALUE, new PackageDataObserver(this));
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
