package app.listing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.android.app.BaseActivity;

/**
 * Base Activity that can add a header view on top of its header container
 */

public abstract class HeaderActivity extends BaseActivity {
    public View headerView = null;

    public abstract int getContentLayoutId();

    public abstract int getHeaderContainerId();

    public abstract int getHeaderLayoutId();

    /** The title of the screen: {id of its TextView, id of its string} */
    public abstract int[] getTitleIds();

    /**
     * The header is added only when its layout id is not -1. It spans the container's width and
     * wraps its content's height.
     */
    @Override
    public void initViews() {
        setContentView(getContentLayoutId());
        ((TextView) findViewById(getTitleIds()[0])).setText(getTitleIds()[1]);

        if (getHeaderLayoutId() != -1) {

            headerView = inflater.inflate(getHeaderLayoutId(), null);
            LinearLayout container = (LinearLayout) findViewById(getHeaderContainerId());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 puts the header above any children the container already has.
            container.addView(headerView, 0, lp);
        }

    }


}
