/*
 * Declares a single call for attaching an object to a BaseActivity2.
 */
package app.ui;

public interface Attachable {
    void attachTo(BaseActivity2 activity);
}
