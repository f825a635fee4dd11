/*
 * Finds non-system apps, other than the running app, that register broadcast receivers for a fixed
 * list of system actions, and sorts them by whether those receivers are currently disabled. load
 * queries the package manager once per action, and collectReceivers merges each hit into a
 * per-package CleanCategory kept in the categories map. A second pass reads each receiver's
 * enabled setting and builds one ScanRecord per package. The categories map is instance state that
 * nothing here clears, so a second load on the same loader keeps earlier packages, actions and any
 * allDisabled flag already set false.
 */
package cn.garnera.tool.optimize.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.garnera.tool.optimize.AppContext;
import cn.garnera.tool.optimize.entity.ScanRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AutoStartLoader
{
  /**
   * Actions queried with an intent that carries only the action; the four package actions appear
   * here too.
   */
  private static Set<String> bootActions;
  /**
   * Package actions queried again with a package: data URI, because a receiver whose filter names
   * a data scheme does not match an intent with no data.
   */
  private static Set<String> packageActions;
  /**
   * Package name to its collected receivers and actions, filled by collectReceivers and read back
   * in load.
   */
  private Map<String, CleanCategory> categories = new HashMap();

  static
  {
    packageActions = new HashSet();
    packageActions.add("android.intent.action.PACKAGE_ADDED");
    packageActions.add("android.intent.action.PACKAGE_REMOVED");
    packageActions.add("android.intent.action.PACKAGE_REPLACED");
    packageActions.add("android.intent.action.PACKAGE_CHANGED");
    bootActions = new HashSet();
    bootActions.add("android.intent.action.BOOT_COMPLETED");
    bootActions.add("android.intent.action.PACKAGE_ADDED");
    bootActions.add("android.intent.action.PACKAGE_REMOVED");
    bootActions.add("android.intent.action.PACKAGE_REPLACED");
    bootActions.add("android.intent.action.PACKAGE_CHANGED");
    bootActions.add("android.net.conn.CONNECTIVITY_CHANGE");
    bootActions.add("android.net.wifi.STATE_CHANGE");
    bootActions.add("android.net.wifi.WIFI_STATE_CHANGED");
    bootActions.add("com.sec.android.intent.action.HOME_RESUME");
    bootActions.add("android.intent.action.ACTION_POWER_CONNECTED");
    bootActions.add("android.intent.action.ACTION_POWER_DISCONNECTED");
    bootActions.add("android.intent.action.USER_PRESENT");
    bootActions.add("android.intent.action.NEW_OUTGOING_CALL");
    bootActions.add("android.intent.action.PHONE_STATE");
    bootActions.add("android.intent.action.ANY_DATA_STATE");
    bootActions.add("android.intent.action.TIME_SET");
    bootActions.add("android.intent.action.MEDIA_MOUNTED");
    bootActions.add("android.intent.action.MEDIA_EJECT");
    bootActions.add("android.bluetooth.adapter.action.STATE_CHANGED");
  }

  private void collectReceivers(PackageManager paramPackageManager, Intent paramIntent, String action)
  {
    // GET_DISABLED_COMPONENTS keeps receivers that are already disabled in the result, so blocked
    // apps are still listed and can land in disabledApps.
    List<ResolveInfo> localList = paramPackageManager.queryBroadcastReceivers(paramIntent, PackageManager.GET_DISABLED_COMPONENTS);
    for (int i = 0; i < localList.size(); i++)
    {
      ResolveInfo resolveInfo = localList.get(i);
      ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
      // skip system apps and this app itself
      if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
        continue;
      }
      if (applicationInfo.packageName.equals(AppContext.getInstance().getPackageName())) {
    	continue;
      }
      CleanCategory cleanCategory;
      String str = applicationInfo.packageName;
      // The first hit for a package creates its category and later hits reuse it, so each package
      // gets one entry however many actions match.
      if (this.categories.containsKey(str)) {
        cleanCategory = this.categories.get(str);
      } else {
        cleanCategory = new CleanCategory();
        this.categories.put(str, cleanCategory);
      }
      cleanCategory.actions.add(action);
      // Keyed by receiver class name, so a receiver matched by several actions is stored once; the
      // 0 is overwritten with the real enabled setting in load.
      cleanCategory.receivers.put(resolveInfo.activityInfo.name, 0);
    }
  }

  /**
   * Runs every query first, then reads each receiver's current enabled state. A package counts as
   * disabled only when all of its receivers report as disabled. Every category has at least one
   * receiver, because it is created only when a receiver is added.
   */
  public final AutoStartResult load(Context context)
  {
    PackageManager localPackageManager = context.getPackageManager();
    Iterator<String> bootIterator = bootActions.iterator();
    String action;
    Intent localIntent;
    while (bootIterator.hasNext())
    {
      action = bootIterator.next();
      localIntent = new Intent();
      localIntent.setAction(action);
      collectReceivers(localPackageManager, localIntent, action);
    }
    Iterator<String> packageIterator = packageActions.iterator();
    while (packageIterator.hasNext())
    {
      action = packageIterator.next();
      localIntent = new Intent();
      localIntent.setAction(action);
      // A receiver found by both this query and the plain one is not duplicated, since receivers
      // is keyed by class name and actions is a set.
      localIntent.setData(Uri.parse("package://"));
      collectReceivers(localPackageManager, localIntent, action);
    }
    AutoStartResult localAutoStartResult = new AutoStartResult();
    Iterator<Map.Entry<String, CleanCategory>> categoryIterator = this.categories.entrySet().iterator();
    while (categoryIterator.hasNext())
    {
      Map.Entry<String, CleanCategory> categoryEntry = categoryIterator.next();
      String str = categoryEntry.getKey();
      Iterator<Map.Entry<String, Integer>> receiverIterator = categoryEntry.getValue().receivers.entrySet().iterator();
      while (receiverIterator.hasNext())
      {
        Map.Entry<String, Integer> receiverEntry = receiverIterator.next();
        ComponentName localComponentName = new ComponentName(str, receiverEntry.getKey());
        // The setting is fetched twice: once to store here and once for the check below.
        receiverEntry.setValue(localPackageManager.getComponentEnabledSetting(localComponentName));
        // Any state other than explicitly DISABLED, including DEFAULT which follows the manifest,
        // marks the package enabled; receivers in states DISABLED and DEFAULT give an enabled
        // package.
        if (localPackageManager.getComponentEnabledSetting(localComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
          categoryEntry.getValue().allDisabled = false;
        }
      }
      ScanRecord scanRecord = new ScanRecord();
      scanRecord.path = categoryEntry.getKey();
      try
      {
        // If the package is no longer found, the catch falls back to the package name as the
        // display name.
        scanRecord.name = localPackageManager.getPackageInfo(str, 0).applicationInfo.loadLabel(localPackageManager).toString();
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        scanRecord.name = str;
      }
      scanRecord.group = categoryEntry.getValue();
      if (categoryEntry.getValue().allDisabled) {
        localAutoStartResult.disabledApps.add(scanRecord);
      } else {
        localAutoStartResult.enabledApps.add(scanRecord);
      }
    }
    return localAutoStartResult;
  }
}
