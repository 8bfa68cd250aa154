/*
 * Wraps a JFreeChart time-series chart in a ChartPanel and fills a caller-supplied side panel with
 * one checkbox and color swatch per device serial. addSerial adds a series to the dataset and a
 * checkbox in the same order. Each checkbox's action command "S<n>" maps back to series index n-1,
 * so the checkbox list, the dataset order and the color table stay aligned by position. fillChart
 * finds the series by serial and adds points on the Swing event thread. The other methods zoom,
 * pan and reset the plot axes, and cleaner empties every series while keeping it registered.
 */
package com.ralmetix.jdisplaysmartclient.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Pannable;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class JChart implements ActionListener {

   public static final Color DEFAULT_PURPLE_COLOR = new Color(128, 0, 128);
   private static final String DEFAULT_Y_LABEL_NAME = "Показатели";
   private static final String DEFAULT_X_LABEL_NAME = "Время";
   /**
    * Used by addSerial as the age limit of each series.
    */
   private static final int DISPLAY_MINUTES = 90;
   public static final Color DEFAULT_ORANGE_COLOR = new Color(255, 128, 0);
   /**
    * Indexed by series position, so the 33 entries cover the first 33 serials added, and the
    * swatch and the line of a series share one color.
    */
   public static final Color DEFAULT_SERIES_COLORS[] = new Color[]{
           Color.RED, Color.BLACK, Color.GREEN, Color.BLUE.darker(), Color.YELLOW,
           DEFAULT_ORANGE_COLOR, Color.ORANGE, Color.ORANGE.darker(), Color.GREEN.darker(), Color.ORANGE.darker().darker(),
           Color.GRAY, Color.BLUE, Color.YELLOW.darker(), Color.RED.darker(), Color.YELLOW.darker().darker(), Color.YELLOW.darker().darker().darker(),
           Color.GREEN.darker().darker(), Color.PINK.darker(), Color.GREEN.darker().darker().darker(), Color.CYAN, Color.CYAN.darker(),
           Color.CYAN.darker().darker(), Color.CYAN.darker().darker().darker(), Color.BLUE.darker(), Color.BLUE.darker().darker(),
           DEFAULT_PURPLE_COLOR, DEFAULT_PURPLE_COLOR.darker(), Color.YELLOW, DEFAULT_PURPLE_COLOR.darker().darker(), Color.PINK.darker().darker(), Color.GRAY.darker(),
           Color.GRAY.darker().darker(), Color.WHITE};

   /**
    * Dataset shown by the chart; a series' index here is its position in the order addSerial was
    * called.
    */
   private TimeSeriesCollection seriesArray;
   /**
    * Serial-to-series lookup used by fillChart to route a value without scanning the dataset by
    * key.
    */
   private HashMap<Integer, TimeSeries> seriesArrayList = new HashMap<>();
   private XYItemRenderer renderer;
   JFreeChart chart;
   ChartPanel chartPanel;
   /**
    * Same order as the series in seriesArray, so checkbox i belongs to series i.
    */
   ArrayList<JCheckBox> checkBoxes = new ArrayList<>();
   private JPanel boxPanel;

   public ArrayList<JCheckBox> getCheckBoxes() {
      return checkBoxes;
   }

   /**
    * Copies another chart's checkbox states by position. It uses doClick so the action listener
    * also toggles the matching series. otherBoxes must not be longer than this chart's list.
    */
   public void setCheckBoxes(ArrayList<JCheckBox> otherBoxes) {
      for (int i = 0; i < otherBoxes.size(); i++) {
         JCheckBox otherBox = otherBoxes.get(i);
         JCheckBox thisBox = checkBoxes.get(i);
         boolean otherSellected = otherBox.isSelected();
         boolean thisSellected = thisBox.isSelected();
         if (otherSellected != thisSellected) {
            System.out.println("Чет они отличаются сжедаю ка я клик что бы чекбоксы соответствовали");
            thisBox.doClick();
         }
      }
   }

   public JPanel getChartPanel() {
      return chartPanel;
   }

   /**
    * The chart has to exist before the ChartPanel that wraps it. The box panel is then emptied and
    * given a vertical layout, so anything it held is discarded.
    */
   public JChart( JPanel boxPanel, String topName) {
      this.boxPanel = boxPanel;
      createChart(createNumberedDataSet(), topName);

      chartPanel = new ChartPanel(chart);

      chartPanel.setDomainZoomable(true);
      chartPanel.setMouseWheelEnabled(true);
      chartPanel.setRangeZoomable(true);

      boxPanel.setVisible(true);
      boxPanel.removeAll();
      boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.PAGE_AXIS));
   }
   /**
    * Counts checkboxes created so far; it yields the "S<n>" command and the swatch color index
    * n-1.
    */
   int numchik = 0;

   /**
    * For the third serial added, numchik becomes 3, the command is "S3", the swatch takes entry 2
    * (GREEN), and getSeriesNum maps "S3" back to series 2. The loop at the end reapplies line
    * colors to every series so each line matches its swatch.
    */
   private void updateBoxPanel(int serialNum) {
      numchik++;
      JCheckBox box1 = new JCheckBox(serialNum + "");
      String com1 = "S" + numchik;

      box1.setSelected(true);
      box1.setActionCommand(com1);
      box1.addActionListener(this);
      JLabel squereLabel = new JLabel("▮");
      squereLabel.setMinimumSize(new Dimension(20, 20));
      squereLabel.setForeground(DEFAULT_SERIES_COLORS[numchik - 1]);
      squereLabel.setVisible(true);

      JPanel checkLabelPanel = new JPanel();
      checkLabelPanel.add(box1);
      checkLabelPanel.add(squereLabel);
      checkLabelPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
      boxPanel.add(checkLabelPanel);
      checkBoxes.add(box1);

      boxPanel.validate();
      for (int z = 0; z < seriesArrayList.size(); z++) {
         renderer.setSeriesPaint(z, DEFAULT_SERIES_COLORS[z]);
      }
   }

   //*******************************USE THIS *************************************
   /**
    * @param serialNumber серийный номер устройства
    *
    */
   public void addSerial(int serialNumber) {
      // The series is put into the map and the dataset before updateBoxPanel, because that
      // method's color loop counts the map's entries.
      TimeSeries s1 = new TimeSeries(serialNumber + "");

      // 90 * 1000 * 60 = 5,400,000. The age limit is counted in the series' time periods, so with
      // Millisecond points only the last 90 minutes are kept.
      int displayTime = DISPLAY_MINUTES * 1000;
      s1.setMaximumItemAge((long) (displayTime * 60));
      seriesArrayList.put(serialNumber, s1);

      seriesArray.addSeries(s1);
      updateBoxPanel(serialNumber);
   }

   private XYDataset createNumberedDataSet() {
      seriesArray = new TimeSeriesCollection();
      return seriesArray;
   }

   /**
    * Builds the chart with no legend, since the checkboxes serve as one, with tooltips on and no
    * URLs. It keeps the plot's renderer for later color and visibility changes.
    */
   private void createChart(XYDataset dataset, String topName) {
      chart = ChartFactory.createTimeSeriesChart(topName, DEFAULT_X_LABEL_NAME, DEFAULT_Y_LABEL_NAME, dataset, false, true, false);

      XYPlot plot = (XYPlot) chart.getPlot();
      plot.setDomainPannable(true);
      plot.setRangePannable(true);

      ValueAxis axis = plot.getDomainAxis();
      axis.setAutoRange(true);

      renderer = plot.getRenderer();

      for (int i = 0; i < seriesArrayList.size(); i++) {
         renderer.setSeriesPaint(i, DEFAULT_SERIES_COLORS[i]);

      }
      plot.setRenderer(renderer);
   }

   /**
    * setSelected does not fire action events, so this loop does not retoggle the series through
    * actionPerformed.
    */
   private void setLinesVisible(boolean visible) {
      for (int i = 0; i < seriesArray.getSeriesCount(); i++) {
         renderer.setSeriesVisible(i, visible);
         checkBoxes.get(i).setSelected(visible);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // The "btnSet" test has to run before the "S" test, because "btnSet" contains an S and would
      // otherwise be parsed as a series number.
      if (e.getActionCommand().equals("btnRemove")) {
         setLinesVisible(false);

         return;
      } else {
         if (e.getActionCommand().equals("btnSet")) {
            setLinesVisible(true);
            return;
         }
      }
      String command = e.getActionCommand();
      if (command.contains("S")) {
         int series = getSeriesNum(command);
         if (series >= 0) {
            // For this renderer, item visibility reflects the series' visibility, so the series
            // flips between shown and hidden on each click.
            boolean visible = renderer.getItemVisible(series, 0);
            renderer.setSeriesVisible(series, !visible);
         }
      }
   }

   /**
    * Strips every S and makes the number zero-based; "S3" gives 2.
    */
   private int getSeriesNum(String command) {
      command = command.replace("S", "");
      return Integer.parseInt(command) - 1;
   }

   /**
    * Values for a serial not registered by addSerial are ignored. The point is added later on the
    * event thread, so an exception there is not caught by this try. addOrUpdate replaces a value
    * that has the same millisecond.
    */
   public void fillChart(String updatedMethodCHeckLogic, int serialNumber, double value, long time) {
      try {
         for (Map.Entry<Integer, TimeSeries> entrySet : seriesArrayList.entrySet()) {
            Integer key = entrySet.getKey();
            if (key == serialNumber) {

               SwingUtilities.invokeLater(() -> {
                  entrySet.getValue().addOrUpdate(new Millisecond(new Date(time)), value);
               });

               break;
            }
         }
      } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ex) {
         System.out.println("idk some strange exeption " + "SN:" + serialNumber + " value: " + value + " time: " + time + ", " + ex);
         ex.printStackTrace();
      }
   }

   public void zoomY() {
      // Sends ChartPanel's range-reset command, which re-fits only the Y axis to the data.
      chartPanel.actionPerformed(new ActionEvent(this, 0, "ZOOM_RESET_RANGE"));
   }

   public void zoomNowTime() {

      try {
         chartPanel.getScreenDataArea();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public void zoomNowTime2() {
      chartPanel.restoreAutoBounds();
   }

   public void zoomResetAll() {
      XYPlot plot = (XYPlot) chart.getPlot();
      ValueAxis axis = plot.getDomainAxis();
      // A fixed auto range of 0 turns off the fixed window, so auto range spans all the data
      // again.
      axis.setFixedAutoRange(0);

      ValueAxis axis2 = plot.getRangeAxis();
      axis2.setFixedAutoRange(0);
      chartPanel.actionPerformed(new ActionEvent(this, 0, "ZOOM_RESET_BOTH"));
      chartPanel.restoreAutoBounds();
   }

   /**
    * Widens the X auto-range window by 10%. If no fixed window is set, it starts from the visible
    * length: 600000 ms becomes 660000.
    */
   public void zoomOutX() {
      XYPlot plot = (XYPlot) chart.getPlot();
      ValueAxis axis = plot.getDomainAxis();

      axis.setAutoRange(true);
      double currentAutorange = axis.getFixedAutoRange();
      if (currentAutorange == 0) {
         currentAutorange = axis.getRange().getLength();
      }

      currentAutorange += currentAutorange * 0.1;
      axis.setFixedAutoRange(currentAutorange);
   }

   /**
    * Narrows the Y auto-range window by 10%, starting from the visible length if none is set: 100
    * becomes 90.
    */
   public void zoomInY() {
      XYPlot plot = (XYPlot) chart.getPlot();
      ValueAxis axis = plot.getRangeAxis();

      axis.setAutoRange(true);
      double currentAutorange = axis.getFixedAutoRange();
      if (currentAutorange == 0) {
         currentAutorange = axis.getRange().getLength();
      }

      currentAutorange -= currentAutorange * 0.1;
      axis.setFixedAutoRange(currentAutorange);
   }

   /**
    * Trims 5% of the window from each side at once, so 1000..2000 becomes 1050..1950. It also
    * stores a fixed auto range of 900.
    */
   public void zoomInX() {
      XYPlot plot = (XYPlot) chart.getPlot();
      ValueAxis axis = plot.getDomainAxis();

      axis.setAutoRange(true);
      double currentAutorange = axis.getFixedAutoRange();
      if (currentAutorange == 0) {
         currentAutorange = axis.getRange().getLength();
      }

      double change = currentAutorange * 0.05;

      double lower = axis.getRange().getLowerBound();
      double upper = axis.getRange().getUpperBound();

      lower += change;
      upper -= change;

      axis.setRange(lower, upper);

      currentAutorange -= currentAutorange * 0.1;
      axis.setFixedAutoRange(currentAutorange);
   }

   /**
    * Widens by 5% on each side, so 0..100 becomes -5..105, and stores a fixed window of 110.
    */
   public void zoomOutY() {
      XYPlot plot = (XYPlot) chart.getPlot();
      ValueAxis axis = plot.getRangeAxis();

      double currentAutorange = axis.getFixedAutoRange();
      if (currentAutorange == 0) {
         currentAutorange = axis.getRange().getLength();
      }

      double change = currentAutorange * 0.05;

      double lower = axis.getRange().getLowerBound();
      double upper = axis.getRange().getUpperBound();

      lower -= change;
      upper += change;

      axis.setRange(lower, upper);

      currentAutorange += currentAutorange * 0.1;
      axis.setFixedAutoRange(currentAutorange);
   }

   /**
    * Pans the range axes by 5% of their length toward higher values.
    */
   public void moveUp() {
      Pannable pannable = (Pannable) chart.getPlot();
      PlotRenderingInfo info = chartPanel.getChartRenderingInfo().getPlotInfo();

      pannable.panRangeAxes(0.05, info, chartPanel.getAnchor());
   }

   /**
    * Pans the time axis by 5% toward earlier times.
    */
   public void moveLeft() {
      Pannable pannable = (Pannable) chart.getPlot();
      PlotRenderingInfo info = chartPanel.getChartRenderingInfo().getPlotInfo();

      pannable.panDomainAxes(-0.05, info, chartPanel.getAnchor());
   }

   public void moveDown() {
      Pannable pannable = (Pannable) chart.getPlot();
      PlotRenderingInfo info = chartPanel.getChartRenderingInfo().getPlotInfo();

      pannable.panRangeAxes(-0.05, info, chartPanel.getAnchor());
   }

   /**
    * Pans the time axis by 5% toward later times, so 0..1000 becomes 50..1050.
    */
   public void moveRight() {
      Pannable pannable = (Pannable) chart.getPlot();
      PlotRenderingInfo info = chartPanel.getChartRenderingInfo().getPlotInfo();

      pannable.panDomainAxes(0.05, null, null);
   }

   /**
    * Clears only the data points; the series, checkboxes and colors stay, so fillChart keeps
    * working for the same serials.
    */
   public void cleaner() {
      seriesArrayList.forEach((t, u) -> {
         u.clear();
      });
   }
}
