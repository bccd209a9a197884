package app.ui2;

/**
 * Implemented by the object that UpdateParentalPasswordFragment instances receive their injections from.
 */
public interface FilterInjector {
    /**
     * Populates the fragment's injected members; called once per attach.
     */
    void inject( UpdateParentalPasswordFragment fragment );
}
