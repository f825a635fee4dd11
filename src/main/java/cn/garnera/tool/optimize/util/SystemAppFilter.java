/*
 * A fixed HashSet of package names built once. isExcluded is a plain membership test, so matching
 * is exact and case-sensitive and a prefix does not count; that is why launcher and launcher3 are
 * listed separately.
 */
package cn.garnera.tool.optimize.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Core system packages that are never offered for removal.
 */
public final class SystemAppFilter {
    private static final Set<String> EXCLUDED = new HashSet<String>(Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.providers.settings",
            "com.android.providers.telephony",
            "com.android.providers.contacts",
            "com.android.providers.media",
            "com.android.providers.downloads",
            "com.android.launcher",
            "com.android.launcher3",
            "com.android.packageinstaller",
            "com.android.inputmethod.latin",
            "com.android.shell",
            "com.android.keychain",
            "com.google.android.gms",
            "com.google.android.gsf"));

    /**
     * A null name returns false, since the set holds no null entry.
     */
    public static boolean isExcluded(String packageName) {
        return EXCLUDED.contains(packageName);
    }
}
