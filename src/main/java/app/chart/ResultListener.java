/*
 * Callback that receives one result as an untyped Object.
 */
package app.chart;

public interface ResultListener
{
    void onResult(Object data);
}
