/*
 * Dagger factory that builds a SqliteOpenHelper from a context, a name and a version, each taken
 * from its own provider.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<SqliteOpenHelper> {

    private final Provider<Context> contextProvider;
    private final Provider<String> nameProvider;
    private final Provider<Integer> versionProvider;

    public ConfigFactory(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> versionProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.versionProvider = versionProvider;
    }

    public static ConfigFactory create(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> versionProvider) {
        return new ConfigFactory(contextProvider, nameProvider, versionProvider);
    }

    public static SqliteOpenHelper newInstance(Context context, String name, int version) {
        return new SqliteOpenHelper(context, name, version);
    }

    @Override
    public SqliteOpenHelper get() {
        // Each call reads all three providers again and builds a new helper, because nothing is
        // cached here. The Integer version is unboxed, so a null from versionProvider throws
        // NullPointerException.
        return newInstance(contextProvider.get(), nameProvider.get(), versionProvider.get());
    }
}
