/*
 * A javax.inject Provider that returns a new CategoryRepository on each get call.
 */
package app.provider;

import javax.inject.Provider;

import storage.CategoryRepository;

public final class ListenerProviderA implements Provider {
    @Override
    public Object get() {
        return new CategoryRepository();
    }

    /**
     * Holds the single shared instance of this provider.
     */
    public static final class InstanceHolder {
        public static final ListenerProviderA INSTANCE = new ListenerProviderA();
    }
}
