package navigation;

import android.os.Bundle;

import java.io.Serializable;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;

/**
 * Builds the arguments of a page: its title, its place in the app for statistics, and its own
 * values.
 */
public final class ArgsBuilder {
    private final Bundle extras = new Bundle();
    private String title;
    private SourceType source;

    private ArgsBuilder() {
    }

    public static ArgsBuilder create() {
        return new ArgsBuilder();
    }

    public ArgsBuilder put(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public ArgsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ArgsBuilder setSource(SourceType source) {
        this.source = source;
        return this;
    }

    public Bundle build() {
        Bundle args = BaseKuwoFragment.buildArguments(title, source);
        args.putAll(extras);
        return args;
    }
}
