package cn.garnera.tool.optimize.cache;

/**
 * Releases the waiting caller whatever the outcome. The package name and success flag are ignored.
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
    this.task.latch.countDown();
  }
}
