// Stand-in for an obfuscated command builder of the outside root-shell library (not published).
// UninstallRunnable only uses it for the branch where no rm can run, so its result is a failed
// one.
package com.a.a.a;

import com.shell.exec.CommandResult;

public final class d {
    public d e() {
        return this;
    }

    public CommandResult f() {
        return CommandResult.FAILED;
    }
}
