package app.ui2;

/**
 * Implemented by the object that AutoPlayDialog instances receive their injections from.
 */
public interface ActivityInjector {
    /**
     * BaseHiltFragment casts its component to this type and calls it once.
     */
    void inject( AutoPlayDialog autoPlayDialog );
}
