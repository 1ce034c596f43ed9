package popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup over the screen that holds the anchor view; its content is a layout. */
public final class ViewFinder {
  public final View anchor;
  public final PopupWindow popupWindow;
  public View contentView;

  public ViewFinder(View anchor) {
    this.anchor = anchor;
    this.popupWindow = new PopupWindow(anchor.getContext());
    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
  }

  public void setContentView(int layoutId) {
    contentView = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
    popupWindow.setContentView(contentView);
  }

  public View findView(int id) {
    return contentView.findViewById(id);
  }

  public void show() {
    popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
  }

  public void dismiss() {
    popupWindow.dismiss();
  }
}
