/*
 * Subclass of ViewCacheFragment that keeps its own Hilt context wrapper, flag and injection guard,
 * and injects itself through ContentInjector as a SearchCategoryFragment. getContext and both
 * onAttach overloads use contextWrapper2 and baseContextFlag2, not any parent field. The component
 * comes from the inherited generatedComponent, and inflated views get a wrapper bound to this
 * fragment.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltSubFragment extends ViewCacheFragment {
    /**
     * Set once by initializeComponentContext2 and returned by getContext afterwards.
     */
    public ContextWrapper contextWrapper2;
    public boolean baseContextFlag2;

    /**
     * Separate once-only flag for this override of inject, set before the injector call.
     */
    public boolean injected2 = false;

    private void initializeComponentContext2() {
        // Later calls keep the first wrapper, so the first attach's context sticks.
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.baseContextFlag2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no base context and a clear flag the fragment is treated as detached, and null is
        // returned.
        if (super.getContext() == null && !this.baseContextFlag2) {
            return null;
        }
        initializeComponentContext2();
        return this.contextWrapper2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper2;
        // A repeat attach is accepted only if its activity matches the one behind contextWrapper2.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext2();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // No activity check in this overload, only wrapper setup and injection.
        initializeComponentContext2();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views see a context wrapper tied to this fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void inject() {
        if (!this.injected2) {
            this.injected2 = true;
            ((ContentInjector) generatedComponent()).inject((SearchCategoryFragment) this);
        }
    }
}
