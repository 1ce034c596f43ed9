/*
 * Defers listener registration: the registry, event type and listener are captured at
 * construction, and execute later adds that listener for that type.
 */
package app.chart;

public final class ActionBinding implements Action {
    public final EventRegistry owner;
    public final EventType request;
    public final ChartListener response;

    public ActionBinding(EventRegistry owner2, EventType request2, ChartListener responder) {
        this.owner = owner2;
        this.request = request2;
        this.response = responder;
    }

    @Override
    public final void execute() {
        this.owner.addListener(this.request, this.response);
    }
}
