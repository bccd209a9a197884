/*
 * Routes a fragment's context, layout inflation and ViewModel creation through Hilt, and injects
 * its dependencies once when it is attached. getContext and both onAttach overloads build a single
 * wrapped context lazily through ensureContextWrapper. The inflater from onGetLayoutInflater is
 * cloned onto a fresh wrapper so that inflated views see Hilt's context too. The Hilt component is
 * created lazily behind a lock and then reused; inject() casts it to FilterInjector and passes
 * this fragment as an UpdateParentalPasswordFragment.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltFragment extends Fragment implements GeneratedComponentManager<Object> {

    public ContextWrapper contextWrapper;
    public boolean contextFixDisabled;

    @Override
    public Context getContext() {
        // Before attachment the super context is null and contextFixDisabled is still false, so
        // null is returned; after detach the old wrapper keeps being returned only when the fix is
        // disabled.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    public final void ensureContextWrapper() {
        // Built once; the flag is read from the same base context at that moment and is not
        // refreshed later.
        if (contextWrapper == null) {
            Context base = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(base, this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach is allowed only to the same activity the existing wrapper belongs to;
        // any other activity fails the state check with this message.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        // Both overloads call inject; if both run for one attach, the injected flag turns the
        // second call into a no-op.
        inject();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    /**
     * Returns a clone of the inflater whose context is wrapped for Hilt.
     */
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Wraps the default factory with Hilt's view model factory.
     */
    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one so that ViewModels requested through this fragment
        // can be built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Holds the fragment component manager and its sync lock
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the second check inside the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public boolean injected = false;

    public void inject() {
        // The flag is set before injecting, so a repeat call never injects twice, and a failed
        // injection is not retried.
        if (!injected) {
            injected = true;
            ((FilterInjector) generatedComponent()).inject(((UpdateParentalPasswordFragment) this));
        }
    }


}
