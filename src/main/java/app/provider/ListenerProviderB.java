/*
 * A javax.inject Provider that returns a new ExternalPlayerAdapter on each get call.
 */
package app.provider;

import javax.inject.Provider;

public final class ListenerProviderB implements Provider {
    @Override
    public Object get() {
        return new ExternalPlayerAdapter();
    }

    public static final class InstanceHolder {
        public static final ListenerProviderB INSTANCE = new ListenerProviderB();
    }
}
