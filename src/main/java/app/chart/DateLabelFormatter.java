/*
 * Turns a list of Dates into label strings using the date format of the attached chart layout.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class DateLabelFormatter {

    public ArrayList formattedDates;
    public String[] labels;
    public ChartLayout chartData;

    /**
     * The previous list is cleared in place before it is replaced, so anyone still holding it sees
     * it empty. Every element must be a Date, and chartData must be set.
     */
    public final void setDates(ArrayList arrayList) {
        ArrayList arrayList2 = this.formattedDates;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        this.formattedDates = new ArrayList<>();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            this.formattedDates.add(this.chartData.dateFormat.format((Date) it.next()));
        }
    }
}
