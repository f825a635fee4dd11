// Stand-in for the result type of the outside root-shell library: the exit code of one su
// command.
package com.shell.exec;

public final class CommandResult {
    /** Result of a command that could not run. */
    public static final CommandResult FAILED = new CommandResult(-1);

    private final int exitCode;

    public CommandResult(int exitCode) {
        this.exitCode = exitCode;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }
}
