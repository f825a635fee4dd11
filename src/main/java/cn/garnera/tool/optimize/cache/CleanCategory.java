/*
 * One package's receivers with enabled settings, its matched actions, and an all-disabled flag
 * that starts true.
 */
package cn.garnera.tool.optimize.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CleanCategory
{
  public Map<String, Integer> receivers = new HashMap();
  public boolean allDisabled = true;
  public Set<String> actions = new HashSet();
}
