/*
 * A LifecycleOwner whose state is set by hand: onStart moves its registry to STARTED and onDestroy
 * to DESTROYED, so observers added through getLifecycle receive those transitions.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleOwnerHolder implements LifecycleOwner {
    /**
     * The registry gets this holder as its owner, whose getLifecycle returns this registry.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public void onDestroy() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * Call this before onDestroy, because it is the only method here that moves the registry past
     * its initial state.
     */
    public void onStart() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
