package limitfree;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.mod.limitfreeplay.LimitFreeDialogInfo;

/**
 * The used-up dialogs of the limited-time free listening, by user id, as the server gave them.
 */
public class LimitFreeDialogStore {
    private static final Map<String, LimitFreeDialogInfo> DIALOGS = new HashMap<>();

    /**
     * The user's dialog, or null when none is known (a null user id finds none).
     */
    @Nullable
    public static synchronized LimitFreeDialogInfo find(@Nullable String userId) {
        return userId == null ? null : DIALOGS.get(userId);
    }
}
