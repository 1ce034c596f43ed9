/*
 * Calls the refresh listener of the task's loader when run, and does nothing if that listener is
 * null.
 */
package app.chart;

import app.chart.RefreshListener;

public final class ListenerNotifier implements Runnable {
   public final DataLoadTask task;

   public ListenerNotifier(DataLoadTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      RefreshListener listener = this.task.loader.refreshListener;
      if(listener != null) {
         listener.refresh();
      }

   }
}
