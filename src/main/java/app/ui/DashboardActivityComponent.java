/*
 * Activity base that registers DashboardInjector at construction, so inject runs once a context is
 * available; the injected flag turns later calls into no-ops.
 */
package app.ui;

import com.velbevel.devplayer.activities.DashboardActivity;

public abstract class DashboardActivityComponent extends BaseActivityComponent {
    public boolean injected = false;

    public DashboardActivityComponent() {
        addOnContextAvailableListener(new DashboardInjector(this));
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AdapterDataObserver) generatedComponent()).accept((DashboardActivity) this);
        }
    }
}
