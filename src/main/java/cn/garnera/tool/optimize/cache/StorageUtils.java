/*
 * Sums free and total space over the storage volumes the device reports. getStorageVolumes lists
 * volume paths through the hidden StorageManager.getVolumePaths and, if that reflective call
 * throws, falls back to scanning the output of mount; both routes keep only existing paths whose
 * StatFs reports a positive block size and count. getAvailableExternalSize and getTotalSize
 * multiply block size by available or total blocks for each path and add the results.
 */
package cn.garnera.tool.optimize.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class StorageUtils
{
  public static long getAvailableExternalSize(Context paramContext)
  {
    long size = 0L;
    // Paths come from a set, so a volume listed twice is counted once.
    for (String str : getStorageVolumes(paramContext)) {
      if (!TextUtils.isEmpty(str)) {
    	size += getAvailableSize(str);
      }
    }
    return size;
  }

  private static long getAvailableSize(String paramString)
  {
    long l = 0L;
    // Free space counts only while primary external storage is mounted; otherwise every path adds
    // 0 regardless of its own state.
    if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) && (!TextUtils.isEmpty(paramString)))
    {
      try
      {
        StatFs localStatFs = new StatFs(paramString);
        // Casting to long before multiplying avoids int overflow: 4096-byte blocks times 1000000
        // free blocks is 4096000000, beyond the int range.
        l = (long)localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
        return l;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return l;
  }

  public static long getTotalSize(Context paramContext)
  {
    long l = 0L;
    Iterator<String> localIterator = getStorageVolumes(paramContext).iterator();
    while (localIterator.hasNext())
    {
      String str = localIterator.next();
      if (TextUtils.isEmpty(str)) {
    	  continue;
      }
      // No catch here, so a StatFs failure on a listed path propagates to the caller, unlike in
      // getAvailableSize.
      StatFs localStatFs = new StatFs(str);
      l += (long)localStatFs.getBlockSize() * localStatFs.getBlockCount();
    }
    return l;
  }

  private static HashSet<String> getStorageVolumes(Context context)
  {
    HashSet<String> set = new HashSet<String>();
    StorageManager manager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
    try
    {
      Method method = manager.getClass().getMethod("getVolumePaths");
      String[] paths = (String[])method.invoke(manager);
      // A null result means no volumes, so the empty set is returned without trying the mount
      // fallback.
      if (paths == null) {
    	  return set;
      }
      for (String str : paths)
      {
        File localFile = new File(str);
        if (!localFile.exists()) {
        	continue;
        }
        StatFs localStatFs = new StatFs(str);
        long l1 = localStatFs.getBlockSize();
        long l2 = localStatFs.getBlockCount();
        // Paths reporting zero block size or count would add nothing to either total, so they are
        // not kept.
        if ((l1 > 0L) && (l2 > 0L)) {
      	  set.add(str);
        }
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      // fall back to parsing the output of "mount"
      String line = "";
      try
      {
        ProcessBuilder localProcessBuilder = new ProcessBuilder();
        localProcessBuilder.command("mount").redirectErrorStream(true);
        Process localProcess = localProcessBuilder.start();
        // The process is waited on first, then its whole output is read in 1024-byte chunks and
        // appended to line; if anything fails, line stays empty and no path is added below.
        localProcess.waitFor();
        InputStream localInputStream = localProcess.getInputStream();
        byte[] buffer = new byte[1024];
        int count;
        do
        {
          count = localInputStream.read(buffer);
          if (count == -1) {
            break;
          }
          line = line + new String(buffer, 0, count);
        }
        while (localInputStream != null);
        localInputStream.close();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      for (String str : line.split("\n"))
      {
        // Lines containing asec in any letter case are skipped.
        if (str.toLowerCase(Locale.US).contains("asec")) {
      	  continue;
        }
        // Keeps lines that contain vold, then one of the listed file system names, then rw, in
        // that order and ignoring case; "/dev/block/vold/179:1 /storage/sdcard1 vfat rw" matches.
        if (!str.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
        	continue;
        }
        // Every space-separated token that starts with / and does not contain vold is taken as a
        // mount point, so in that example only /storage/sdcard1 is checked and kept if it exists
        // with blocks.
        for (String str2 : str.split(" ")) {
          if ((str2.startsWith("/")) && (!str2.toLowerCase(Locale.US).contains("vold")))
          {
            File file = new File(str2);
            if (!file.exists()) {
            	continue;
            }
            StatFs localStatFs = new StatFs(str2);
            long l1 = localStatFs.getBlockSize();
            long l2 = localStatFs.getBlockCount();
            if ((l1 > 0L) && (l2 > 0L)) {
            	set.add(str2);
            }
          }
        }
      }
    }
    
    return set;
  }
}
