/*
 * Cache byte total written by PackageStatsObserver; stays 0 when nothing was measured.
 */
package cn.garnera.tool.optimize.cache;

public final class CacheSize
{
  public long bytes;
}
