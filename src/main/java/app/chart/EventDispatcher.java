/*
 * Registers chart event handlers in a shared registry and defers additions made while that
 * registry is dispatching.
 */
package app.chart;

import java.util.ArrayList;

public final class EventDispatcher {
    public final EventRegistry registry = new EventRegistry(0);

    public final void addHandler(EventType type, ChartListener handler) {
        if (type == null) {
            throw new NullPointerException("Cannot add a handler with a null type");
        }

        // While events are being dispatched, additions are queued instead of applied
        if (this.registry.depth > 0) {
            // Each deferred addition is wrapped with its registry, type and handler and appended
            // in call order. The pending list is created on first use.
            ActionBinding binding = new ActionBinding(this.registry, type, handler);
            if (this.registry.pendingTasks == null) {
                this.registry.pendingTasks = new ArrayList<>();
            }
            this.registry.pendingTasks.add(binding);
        } else {
            this.registry.addListener(type, handler);
        }
    }
}
