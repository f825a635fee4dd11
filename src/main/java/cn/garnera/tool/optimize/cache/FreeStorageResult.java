/*
 * Success flag set by PackageDataObserver and returned by freeStorage; false unless the callback
 * reports success.
 */
package cn.garnera.tool.optimize.cache;

final class FreeStorageResult
{
  boolean freed = false;
}
