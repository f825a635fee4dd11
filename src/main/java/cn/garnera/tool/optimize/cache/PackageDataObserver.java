package cn.garnera.tool.optimize.cache;

/**
 * Records the success flag and releases the waiting caller whatever the outcome. The package name
 * is ignored.
 */
final class PackageDataObserver extends android.content.pm.IPackageDataObserver.Stub
{
  final FreeStorageTask task;

  PackageDataObserver(FreeStorageTask paramFreeStorageTask)
  {
    this.task = paramFreeStorageTask;
  }

  @Override
  public final void onRemoveCompleted(String paramString, boolean succeeded)
  {
    this.task.result.freed = succeeded;
    this.task.latch.countDown();
  }
}
