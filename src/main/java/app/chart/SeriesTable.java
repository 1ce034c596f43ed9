/*
 * Keeps named ValueSeries rows, or tracks a ListView's adapter, depending on the constructor. The
 * no-argument form stores a ValueSeries array in rows with count rows in it, and the row methods
 * cast rows to that array. The ListView form stores the adapter in rows and the list in view, and
 * count then records the adapter's last seen item count for refreshView. Names match
 * case-insensitively.
 */
package app.chart;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

// rows are kept 1-based; index 0 is unused
public final class SeriesTable {
   public int count;
   public final Object view;
   public Object rows;

   /**
    * A missing row gives index -1, whose access throws; that and any other exception return -1.0,
    * the same as a stored -1.
    */
   public final double getValue(int colIdx, String rowName) {
      try {
         return ((ValueSeries[])this.rows)[this.indexOfRow(rowName)].getValue(colIdx);
      } catch (Exception e) {
         return -1.0D;
      }
   }

   /**
    * Returns null when the table is empty, since the one-slot array has no index 1.
    */
   public final String getFirstName() {
      try {
         return ((ValueSeries[])this.rows)[1].name;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Grows the array by one slot per call and appends at count, so duplicate names are kept and
    * lookups find the first.
    */
   public final void addRow(ValueSeries rs) {
      ++this.count;
      ValueSeries[] obT = (ValueSeries[])this.rows;
      ValueSeries[] nObT = new ValueSeries[this.count + 1];

      int j;
      for(j = 0; j < obT.length; ++j) {
         nObT[j] = obT[j];
      }

      this.rows = nObT;
      nObT[this.count] = rs;
   }

   /**
    * Copies each row not matching the name into an array one slot shorter; j is pre-incremented so
    * copies start at slot 1.
    */
   public final void removeRow(String rowName) {
      if (this.indexOfRow(rowName) < 0) {
         return;
      }

      int j = 0;
      ValueSeries[] nvs = new ValueSeries[this.count];

      int k;
      for(k = 1; k < this.count + 1; ++k) {
         if (!((ValueSeries[])this.rows)[k].name.equalsIgnoreCase(rowName)) {
            nvs[++j] = ((ValueSeries[])this.rows)[k];
         }
      }

      this.rows = nvs;
      --this.count;
   }

   public final ValueSeries getRow(String rowName) {
      try {
         ValueSeries rb = ((ValueSeries[])this.rows)[this.indexOfRow(rowName)];
         return rb;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Copies indexes 1 to the source row's size into toRow.values, skipping each write past its
    * array; a missing source does nothing.
    */
   public final void copyValuesTo(ValueSeries toRow, String fromRowName) {
      int fri = this.indexOfRow(fromRowName);
      if (fri >= 0) {
         ValueSeries fr;
         try {
            fr = ((ValueSeries[])this.rows)[this.indexOfRow(fromRowName)];
         } catch (Exception e) {
            return;
         }

         int toki = fr.size;

         for(int i = 1; i != toki + 1; ++i) {
            double value = fr.getValue(i);

            try {
               toRow.values[i] = value;
            } catch (Exception e) {
               ;
            }
         }

      }
   }

   /**
    * Linear scan over slots 1 to count that returns the first match; a null name matches nothing
    * and yields -1.
    */
   public final int indexOfRow(String rowName) {
      int indexFound = 0;

      int i;
      for(i = 1; i < this.count + 1; ++i) {
         if (((ValueSeries[])this.rows)[i].name.equalsIgnoreCase(rowName)) {
            indexFound = 1;
            break;
         }
      }

      if (indexFound != 1) {
         return -1;
      } else {
         return i;
      }
   }

   public final boolean hasRow(String rowName) {
      boolean foundRow = true;

      for(int i = 1; i < this.count + 1; ++i) {
         if (((ValueSeries[])this.rows)[i].name.equalsIgnoreCase(rowName)) {
            return foundRow;
         }
      }

      foundRow = false;
      return foundRow;
   }

   /**
    * A changed adapter count invalidates the whole list; otherwise each visible item is rebound by
    * passing its existing child view to getView, whose returned view is not used. A missing child
    * view falls back to full invalidation.
    */
   public final void refreshView() {
      BaseAdapter adapter = (BaseAdapter)this.rows;
      int totalRows = adapter.getCount();
      if (this.count != totalRows) {
         adapter.notifyDataSetChanged();
         this.count = totalRows;
      } else {
         AdapterView listView = (AdapterView)this.view;
         int firstVisiblePosition = listView.getFirstVisiblePosition();
         int lastVisiblePosition = listView.getLastVisiblePosition();

         for(int i = firstVisiblePosition; i <= lastVisiblePosition; ++i) {
            View listItem;
            if (adapter.hasStableIds()) {
               listItem = listView.getChildAt(i - firstVisiblePosition);
            } else {
               listItem = listView.getChildAt(i - firstVisiblePosition);
            }

            if (listItem == null) {
               adapter.notifyDataSetChanged();
               this.count = totalRows;
               break;
            }

            adapter.getView(i, listItem, listView);
         }

         this.count = totalRows;
      }
   }

   public SeriesTable() {
      this.rows = new ValueSeries[1];
      this.count = 0;
      this.view = new DefaultStringPolicy();
   }

   public SeriesTable(ListView seriesListView, BaseAdapter thisAdapter) {
      this.count = 0;
      this.view = seriesListView;
      this.rows = thisAdapter;
   }
}
