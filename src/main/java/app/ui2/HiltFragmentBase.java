/*
 * Applies the same Hilt attachment pattern on top of ViewCacheFragment. It wraps the context and
 * the inflater for Hilt, then injects once into StreamFragment through the FragmentComponent
 * returned by generatedComponent().
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class HiltFragmentBase extends ViewCacheFragment {
    public ContextWrapper contextWrapper3;
    public boolean contextFixDisabled;

    @Override
    public Context getContext() {
        // Returns null before attachment; after detach the old wrapper keeps being returned only
        // when the context fix is disabled.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }

        initContextWrapper();
        return contextWrapper3;
    }

    private void initContextWrapper() {
        if (contextWrapper3 == null) {
            Context base = super.getContext();
            contextWrapper3 = FragmentComponentManager.createContextWrapper(base, this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Re-attaching to an activity other than the one behind the existing wrapper fails this
        // check.
        ContextWrapper wrapper = contextWrapper3;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each inflater gets its own fresh wrapper, separate from contextWrapper3.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public boolean injected3 = false;

    @Override
    public void inject() {
        // Guarded by injected3, so either onAttach overload, or both, inject only once; the flag
        // is set first, so a failed injection is not retried.
        if (!injected3) {
            injected3 = true;
            ((FragmentComponent) generatedComponent()).inject(((StreamFragment) this));
        }
    }
}
