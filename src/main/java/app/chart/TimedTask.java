/*
 * Runnable base class that carries started and finished flags and a listener connection.
 */
package app.chart;

public abstract class TimedTask implements Runnable {
    public boolean finished = false;
    public Connection listener;
    public boolean started = false;

    public TimedTask() {
    }
}
