// Stand-in for an obfuscated set-up call of the outside root-shell library (not published) that
// UninstallRunnable makes before its fallback; the stand-in shell needs no set-up.
package com.a.a.c;

public final class c {
    public static void a() {
    }
}
