/*
 * Reports device memory in bytes: the total from the kernel's /proc/meminfo and the currently
 * available amount from ActivityManager.
 */
package cn.garnera.tool.optimize.cache;

import android.app.ActivityManager;
import android.content.Context;

import cn.garnera.lib.util.StreamUtil;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CleanManager
{
  public static long getTotalMemory()
  {
    long result = 0L;
    FileReader reader = null;
    BufferedReader bufferedReader = null;
    try
    {
      reader = new FileReader("/proc/meminfo");
      bufferedReader = new BufferedReader(reader, 8192);
      // The first meminfo line is MemTotal in kB; "MemTotal:   3915300 kB" splits into three
      // fields, and field 1 times 1024 gives 4009267200 bytes. Any read or parse failure leaves
      // the result at 0.
      result = Long.parseLong(bufferedReader.readLine().split("\\s+")[1]) * 1024L;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      StreamUtil.close(bufferedReader);
      StreamUtil.close(reader);
    }
    
    return result;
  }
  
  public static long getAvailableMemory(Context paramContext)
  {
    ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
    localActivityManager.getMemoryInfo(localMemoryInfo);
    return localMemoryInfo.availMem;
  }
}
