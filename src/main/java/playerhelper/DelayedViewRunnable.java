/*
 * Work posted to hide a view later. Kinds 0 and 1 both set target, which must be a View, to GONE;
 * any other kind does nothing.
 */
package playerhelper;

import android.view.View;

public final class DelayedViewRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedViewRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
            case 1:
                ((View) target).setVisibility(View.GONE);
                break;
        }
    }
}
