/*
 * Activity base that registers StreamInjector when constructed, so inject runs once a context
 * exists; the injected flag makes every later call a no-op.
 */
package app.ui;

import com.velbevel.devplayer.activities.StreamActivity;

public abstract class StreamActivityComponent extends BaseActivityComponent {
    public boolean injected = false;

    public StreamActivityComponent() {
        addOnContextAvailableListener(new StreamInjector(this));
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((StreamActivityCallback) generatedComponent()).accept((StreamActivity) this);
        }
    }
}
