package app.provider;

import db.a_2;

/**
 * Provider that returns a new ExternalPlayerAdapter on every get().
 */
public final class ListenerProviderB implements a_2 {
    @Override
    public Object get() {
        return new ExternalPlayerAdapter();
    }

    public static final class InstanceHolder {
        public static final ListenerProviderB INSTANCE = new ListenerProviderB();
    }
}
