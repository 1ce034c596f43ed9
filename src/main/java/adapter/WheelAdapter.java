package adapter;

import android.content.Context;

import app.wheel.BaseWheelAdapter;

/** Wheel adapter over an array; each item shows its toString text. */
public class WheelAdapter<T> extends BaseWheelAdapter {
    private T[] items;

    public WheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    /** Replaces the items; the wheels showing this adapter rebuild their rows. */
    public void updateItems(T[] items) {
        this.items = items;
        notifyDataInvalidated();
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
