package com.lannevio.android.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import adapter.WheelAdapter;
import app.chart.ChartLayer;
import app.chart.ChartView2;
import app.chart.Drawing;
import app.chart.ChartIndicator;
import app.chart.LineDrawingTool;
import app.chart.RefreshListener;
import app.chart.StockChartController;
import app.indicator.IndicatorType;
import app.listeners.ActionRunnable;
import app.listeners.ChartClickListener;
import app.listeners.ChartControlListener;
import app.listeners.DialogClickListener;
import chart.ChartUtils;
import model.QuoteRate;
import popup.ViewFinder;

/**
 * The chart screen (screen code 15; page 7). It charts app.currentContract from
 * the chart history feed and keeps the last bar moving with the live quote feed; both servers are
 * found through AppSettings.servers (CHART_HOST, QUOTE_HOST). Three pickers choose the contract
 * (periodPicker), the interval (indicatorPicker) and the chart type (timeScalePicker); the
 * indicator list adds and removes indicators (DialogClickListener 4); the draw toggle places a
 * trend line with two taps on the chart. Loading runs as ActionRunnable 0 -> TaskRunnable 3, which
 * calls prepareChart and StockChartController.load, or shows txNoChart when there is no chart.
 * StockChartController refuses to run in this app's package, so here the screen ends showing
 * txNoChart.
 */
public final class ChartActivity extends BaseActivity implements RefreshListener {
  /** Host names of the chart history feed and the live quote feed in AppSettings.servers. */
  public static final String CHART_HOST = "chart.example";
  public static final String QUOTE_HOST = "www.quotes-feed.example";

  /** The indicators of the list: the app.indicator.IndicatorType names, in its order. */
  public static final String[] INDICATOR_NAMES = new String[IndicatorType.values().length];

  static {
    for (int i = 0; i < INDICATOR_NAMES.length; i++) {
      INDICATOR_NAMES[i] = IndicatorType.values()[i].name();
    }
  }

  /** Which of INDICATOR_NAMES are on the chart (as ticked in the list). */
  public final boolean[] indicatorEnabled = new boolean[INDICATOR_NAMES.length];

  /** The intervals (chart.ChartUtils.timeScaleValueOf names), in the order of the interval picker. */
  public final String[] timeScales = {"Minute", "FiveMinute", "FifteenMinute", "ThirtyMinute", "Hourly", "FourHour", "Daily", "Weekly", "Monthly"};

  /** Per interval, the space kept after the last bar (StockChartController.chartType). */
  public static final int[] CHART_TYPES = {5, 6, 6, 1, 1, 7, 2, 3, 4};

  /** The chart types (chart.ChartUtils.plotValueOf names), in the order of the chart-type picker. */
  public final String[] plotCodes = {"Candle", "OHLC", "Line"};

  public StockChartController chartController;
  public ArrayList<QuoteRate> periodList;
  public Picker periodPicker;
  public Picker indicatorPicker;
  public Picker timeScalePicker;
  public TextView periodLabel;
  public TextView indicatorInput;
  public TextView timeScaleLabel;
  /** Interval chosen in the interval picker; the next load takes it as selectedTimeScale. */
  public int indicatorIndex = 4;
  public int selectedTimeScale = 4;
  public int lastPlotIndex = 0;
  public Runnable refreshTask;
  public ToggleButton btnDraw;
  public Button indicatorBtn;

  /** A wheel of texts in a popup, with a commit and a close button. */
  public static final class Picker {
    public final ViewFinder popup;
    public final WheelView wheel;
    public final Button commitButton;
    public final Button closeButton;
    public final String[] items;

    public Picker(Context context, View anchor, String[] items) {
      this.items = items;
      popup = new ViewFinder(anchor);
      popup.setContentView(R.layout.popup_chart_picker);
      wheel = (WheelView) popup.findView(R.id.wvPicker);
      wheel.setViewAdapter(new WheelAdapter<>(context, items));
      wheel.setVisibleItems(5);
      commitButton = (Button) popup.findView(R.id.btnPopCommit);
      closeButton = (Button) popup.findView(R.id.btnClose);
    }

    public void show() {
      popup.show();
    }

    public void dismiss() {
      popup.dismiss();
    }

    public String getSelected() {
      return items[wheel.getCurrentItem()];
    }

    /** Turns the wheel to text; a text it does not hold leaves the wheel where it is. */
    public void setSelected(String text) {
      int index = index(text);
      if (index >= 0) {
        wheel.setCurrentItem(index);
      }
    }

    /** Position of text in the wheel, -1 if it holds no such text. */
    public int index(String text) {
      return Arrays.asList(items).indexOf(text);
    }
  }

  @Override
  public void initViews() {
    setContentView(R.layout.v_chart);
    periodLabel = (TextView) findViewById(R.id.btnContract);
    indicatorInput = (TextView) findViewById(R.id.btnInterval);
    timeScaleLabel = (TextView) findViewById(R.id.btnPlot);
    btnDraw = (ToggleButton) findViewById(R.id.btnDraw);
    indicatorBtn = (Button) findViewById(R.id.indicatorBtn);
    View anchor = findViewById(R.id.rlTop);

    periodList = new ArrayList<>(app.appState.getRates());
    String[] contracts = new String[periodList.size()];
    for (int i = 0; i < contracts.length; i++) {
      contracts[i] = periodList.get(i).getName(getLocale());
    }
    periodPicker = new Picker(this, anchor, contracts);
    indicatorPicker = new Picker(this, anchor, resources.getStringArray(R.array.chart_time_scales));
    timeScalePicker = new Picker(this, anchor, resources.getStringArray(R.array.chart_plots));

    periodLabel.setText(app.currentContract == null ? "" : app.currentContract.getName(getLocale()));
    indicatorInput.setText(indicatorPicker.items[indicatorIndex]);
    timeScaleLabel.setText(timeScalePicker.items[lastPlotIndex]);
    showChartControls(false);
    refreshTask = new ActionRunnable(this, 0);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.btnClose).setOnClickListener(new ChartClickListener(this, 0));
    periodLabel.setOnClickListener(new ChartControlListener(this, 0));
    periodPicker.commitButton.setOnClickListener(new ChartClickListener(this, 1));
    periodPicker.closeButton.setOnClickListener(new ChartControlListener(this, 1));
    indicatorInput.setOnClickListener(new ChartClickListener(this, 2));
    indicatorPicker.commitButton.setOnClickListener(new ChartControlListener(this, 2));
    indicatorPicker.closeButton.setOnClickListener(new ChartClickListener(this, 3));
    timeScaleLabel.setOnClickListener(new ChartControlListener(this, 3));
    timeScalePicker.commitButton.setOnClickListener(new ChartClickListener(this, 4));
    timeScalePicker.closeButton.setOnClickListener(new ChartControlListener(this, 4));
    indicatorBtn.setOnClickListener(view -> showIndicatorList());
    btnDraw.setOnCheckedChangeListener((button, checked) -> setDrawing(checked));
  }

  /**
   * Loads the chart of the current contract when the screen shows. Not in refreshData: that also
   * runs on every data change (message 0), and the chart keeps itself current from its own feeds.
   */
  @Override
  protected void onResume() {
    super.onResume();
    handler.post(refreshTask);
  }

  @Override
  public int getPageId() {
    return 7;
  }

  /** The chart takes its prices from its own feeds, so the service's messages change nothing here. */
  @Override
  public void handleMessage(Message message) {
  }

  /**
   * Gets the chart ready for a load (TaskRunnable 3): shows the loading dialog, makes the chart
   * controller on first use, and gives it the chosen interval and chart type.
   */
  public void prepareChart() {
    findViewById(R.id.txNoChart).setVisibility(View.GONE);
    loadingDialog = ProgressDialog.show(this, null, resources.getText(R.string.please_wait));
    selectedTimeScale = indicatorIndex;
    if (chartController == null) {
      String[] history = AppSettings.servers.getProperty(CHART_HOST).split(":");
      String[] quotes = AppSettings.servers.getProperty(QUOTE_HOST).split(":");
      // The controller takes one host for both feeds: the history feed's.
      chartController = new StockChartController(this, R.id.chartView, history[0], Integer.parseInt(history[1]),
          Integer.parseInt(quotes[1]), AppSettings.upColor, AppSettings.downColor);
      chartController.refreshListener = this;
    }
    chartController.chartType = CHART_TYPES[selectedTimeScale];
    chartController.drawMode = ChartUtils.plotValueOf(plotCodes[lastPlotIndex]);
  }

  /** The indicator list; its OK applies the ticks (DialogClickListener 4), Cancel drops them. */
  public void showIndicatorList() {
    boolean[] before = indicatorEnabled.clone();
    new AlertDialog.Builder(this)
        .setTitle(R.string.chart_indicators)
        .setMultiChoiceItems(resources.getStringArray(R.array.chart_indicator_names), indicatorEnabled,
            (dialog, which, checked) -> indicatorEnabled[which] = checked)
        .setPositiveButton(R.string.btn_ok, new DialogClickListener(this, 4))
        .setNegativeButton(R.string.btn_cancel, (dialog, which) -> System.arraycopy(before, 0, indicatorEnabled, 0, before.length))
        .show();
  }

  /**
   * Draw toggle: on, the next two taps on the chart place a trend line; off, a line not yet
   * finished is dropped.
   */
  public void setDrawing(boolean on) {
    if (chartController == null) {
      return;
    }
    ChartView2 chart = chartController.chartView;
    Drawing drawing = chart.getUserDrawing();
    if (on && drawing == null) {
      LineDrawingTool line = new LineDrawingTool((ChartLayer) chart.getChartPanels().panels.get(0));
      // State 2: waiting for the first point.
      line.anchors = 2;
      chart.setUserDrawing(line);
    } else if (!on && drawing != null) {
      drawing.chart.markers.remove(drawing);
      chart.setUserDrawing(null);
      chart.requestRedraw();
    }
  }

  /** The chart type, indicators and drawing need a chart; they are off while there is none. */
  public void showChartControls(boolean shown) {
    timeScaleLabel.setEnabled(shown);
    indicatorBtn.setEnabled(shown);
    btnDraw.setEnabled(shown);
  }

  /** The load failed or gave no bars. */
  @Override
  public void refresh() {
    findViewById(R.id.txNoChart).setVisibility(View.VISIBLE);
    showChartControls(false);
    loadingDialog.dismiss();
  }

  /** The bars are on the chart; the ticked indicators are made again on them. */
  @Override
  public void notifyRefreshed() {
    showChartControls(true);
    ChartView2 chart = chartController.chartView;
    for (Object indicator : chart.getIndicators()) {
      ((ChartIndicator) indicator).removeFromPanel();
    }
    chart.getIndicators().clear();
    for (int i = 0; i < INDICATOR_NAMES.length; i++) {
      if (indicatorEnabled[i]) {
        chartController.addIndicator(IndicatorType.valueOf(INDICATOR_NAMES[i]));
      }
    }
    chart.requestRedraw();
    loadingDialog.dismiss();
  }

  /** The trend line has its second point: the draw toggle goes off. */
  @Override
  public void drawingFinished() {
    btnDraw.setChecked(false);
  }

  @Override
  protected void onDestroy() {
    if (chartController != null) {
      chartController.cancel();
    }
    super.onDestroy();
  }
}
