/*
 * Context-available listener that only forwards to DashboardActivityComponent.inject, whose
 * injected flag, not this listener, stops a second injection.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class DashboardInjector implements OnContextAvailableListener {
    public final DashboardActivityComponent activityComponent;

    public DashboardInjector(DashboardActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.activityComponent.inject();
    }
}
