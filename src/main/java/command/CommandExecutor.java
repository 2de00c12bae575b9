package command;

import java.util.Map;

/**
 * Runs a generic command that the car's SDK sends as a map (its name under "command"). This build
 * defines no such command, so every command is answered as unsupported.
 */
public final class CommandExecutor {
    /**
     * The code of a command that is not supported.
     */
    private static final int CODE_UNSUPPORTED = -1;

    private CommandExecutor() {
    }

    public static ExecuteResult execute(Map params) {
        Object command = params == null ? null : params.get("command");
        return new ExecuteResult(CODE_UNSUPPORTED, "unsupported command: " + command);
    }
}
