/*
 * Hook that BaseHiltFragment casts its component to for injecting an AutoPlayDialog.
 */
package app.ui2;

public interface AutoPlayDialogInjector {
    void inject( AutoPlayDialog autoPlayDialog );
}
