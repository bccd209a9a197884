package app.provider;

import db.a_2;

/**
 * Provider that returns a new CategoryRepository on every get().
 */
public final class ListenerProviderA implements a_2 {
    @Override
    public Object get() {
        return new CategoryRepository();
    }

    public static final class InstanceHolder {
        public static final ListenerProviderA INSTANCE = new ListenerProviderA();
    }
}
