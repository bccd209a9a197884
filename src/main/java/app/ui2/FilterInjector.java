package app.ui2;

/**
 * Implemented by the object that FilterPlayerDialog instances receive their injections from.
 */
public interface FilterInjector {
    /**
     * Populates the dialog's injected members; called once per attach.
     */
    void inject( FilterPlayerDialog filterPlayerDialog );
}
