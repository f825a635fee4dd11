/*
 * Output of AutoStartLoader.load, split into packages with any receiver not disabled and packages
 * with all receivers disabled.
 */
package cn.garnera.tool.optimize.cache;

import java.util.ArrayList;

import cn.garnera.tool.optimize.entity.ScanRecord;

public final class AutoStartResult
{
  public ArrayList<ScanRecord> enabledApps = new ArrayList();
  public ArrayList<ScanRecord> disabledApps = new ArrayList();
}
