/*
 * Base dialog fragment that links a subclass to Hilt's per-fragment component and injects it
 * through AutoPlayDialogInjector, casting itself to AutoPlayDialog. On attach it wraps the host
 * context once and then injects a single time. The component comes from a FragmentComponentManager
 * that is built lazily. getContext and onGetLayoutInflater both return wrappers bound to this
 * fragment, so lookups and inflated views reach the same component.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class BaseHiltFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    /**
     * Built once in initializeComponentContext and returned by getContext from then on.
     */
    public ContextWrapper contextWrapper;
    /**
     * True when Hilt's get-context fix is disabled; getContext then keeps returning the wrapper
     * after the base context is gone.
     */
    public boolean baseContextFlag;

    /**
     * Volatile so the double-checked creation in generatedComponent() publishes a fully built manager to other
     * threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before the injector call, so repeated attaches inject at most once per instance.
     */
    public boolean injected = false;

    @Override
    public Context getContext() {
        // No base context and a clear flag count as detached, so null is returned.
        if (super.getContext() == null && !baseContextFlag) {
            return null;
        }
        this.initializeComponentContext();
        return this.contextWrapper;
    }

    public final void initializeComponentContext() {
        // Once the wrapper exists this does nothing, so the context from the first attach is kept.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            baseContextFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((AutoPlayDialogInjector) this.generatedComponent()).inject((AutoPlayDialog) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A repeat attach passes only if the existing wrapper resolves to this same activity;
        // otherwise checkState fails with this message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the Activity overload, this one skips the same-activity check.
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater carries a fragment-bound wrapper, so inflated views can reach this
        // fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked: the unlocked read skips the lock once the manager exists, and the locked
        // re-check stops two threads from each building one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one, which is passed in as its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
