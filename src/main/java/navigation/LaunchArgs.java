/*
 * Name and source type wait in fields until build, while each put writes into the extras bundle at
 * once, so the calls may come in any order before build.
 */
package navigation;

import android.os.Bundle;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;

/**
 * Builds the arguments of a page: its name and place (as BaseKuwoFragment.buildArguments puts
 * them) and any further values.
 */
public final class LaunchArgs {
    private String name;
    private SourceType sourceType;
    private final Bundle extras = new Bundle();

    private LaunchArgs() {
    }

    public static LaunchArgs builder() {
        return new LaunchArgs();
    }

    public LaunchArgs withName(String name) {
        this.name = name;
        return this;
    }

    public LaunchArgs withSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public LaunchArgs put(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public LaunchArgs put(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public LaunchArgs put(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * The extras are copied in last, so an extra under a key that buildArguments also sets
     * replaces that key's value.
     */
    public Bundle build() {
        Bundle bundle = BaseKuwoFragment.buildArguments(name, sourceType);
        bundle.putAll(extras);
        return bundle;
    }
}
