package app.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Items of a WheelView. By default each item is a one-line centred TextView showing getItemText;
 * subclasses may build their own rows in getItemView. The notify methods tell the wheels showing
 * this adapter to redraw (changed) or to drop their cached rows (invalidated).
 */
public abstract class BaseWheelAdapter {
    protected final Context context;
    private final DataSetObservable observers = new DataSetObservable();

    public BaseWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemCount();

    public View getItemView(int index, View convertView, LinearLayout parent) {
        TextView view = convertView == null ? newTextView() : (TextView) convertView;
        view.setText(getItemText(index));
        return view;
    }

    /** A blank row of the same height, shown above the first and below the last item. */
    public View getEmptyItem(View convertView, LinearLayout parent) {
        return convertView == null ? newTextView() : convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        observers.notifyChanged();
    }

    public void notifyDataInvalidated() {
        observers.notifyInvalidated();
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setTextColor(0xFF101010);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
