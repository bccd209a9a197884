/*
 * Base activity that registers a context-available listener in its constructor. inject() then
 * applies the generated component to this activity as an M3uLoginActivity, guarded by the injected
 * flag so it runs at most once per instance.
 */
package app.ui;

import com.velbevel.devplayer.activities.M3uLoginActivity;

public abstract class InjectableActivity extends BaseActivity {
    public boolean injected = false;

    public InjectableActivity() {
        addOnContextAvailableListener(new InjectionCallback(this));
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((M3uLoginAction) generatedComponent()).applyToM3uLogin((M3uLoginActivity) this);
        }
    }
}
