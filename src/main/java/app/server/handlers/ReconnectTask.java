/*
 * Runnable that, whenever it runs, calls connect(true) on its owning ConnectTask; mode selects a
 * switch branch, but every branch makes that same call.
 */
package app.server.handlers;

public final class ReconnectTask implements Runnable {

    public final int mode;

    public final ConnectTask owner;

    public ReconnectTask(ConnectTask owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.connect(true);
                return;
            default:
                owner.connect(true);
        }
    }
}
