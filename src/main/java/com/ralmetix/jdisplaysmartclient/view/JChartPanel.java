package com.ralmetix.jdisplaysmartclient.view;

import com.ralmetix.jdisplaysmartclient.chart.JChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * This class containing JChart itself from specific: {@link #jchart}
 * And also it has GUI for displays tools for JChart.
 * @see JChart
 */
public class JChartPanel extends javax.swing.JPanel{

    /** Static label font*/
    private final static Font LBLS_FONT = new Font("Dialog", Font.BOLD, 16);

    /** JChart instance for writing concentration and signal from devices*/
    private JChart jchart;

    /** Flag for knowing: is the comboBox is already added as ActionListener*/
    boolean comboAdded = false;

    /** Add ActionListener to {@link #comboBoxConsSignal} (only once)
     * @param action instance of ActionListener for adding to the combobox*/
    public void addComboActionListener(ActionListener action){
        // Only the first listener passed is ever attached. Later calls are ignored even with a
        // different listener, so no second listener is notified per selection change.
        if(!comboAdded){
            comboBoxConsSignal.addActionListener(action);
            comboAdded = true;
        }
    }

    /** Constructor of class, containing necessary {@link java.awt.LayoutManager}, buttons and
     * initializes JChart itself.
     * @param nameJChartPanel name passed to JChart*/
    public JChartPanel(String nameJChartPanel){
        // initComponents must run first. It creates boxPanel, which JChart receives, and it puts
        // the controls on the EAST side so the chart can take CENTER.
        initComponents();
        jchart = new JChart(boxPanel, nameJChartPanel);
        // The chart fills the BorderLayout space left of the controls.
        add(jchart.getChartPanel(), BorderLayout.CENTER);
        // Lays the panel out again after the chart component is added outside initComponents.
        validate();
    }

    /** Return instance of JComboBox, which selects the signal or concentration
     * @return JComboBox instance*/
    public JComboBox<String> getComboBoxConsSignal(){
        return comboBoxConsSignal;
    }

    /** Creates string data corresponding to initial state of JChartPanel*/
    public String getStartData(){
        // Before any addDevice call startTypeIndex is 0, so this returns "prev type: 0".
        return "prev type: " + startTypeIndex;
    }

    /** Index of selected concentration or signal at startup time*/
    private int startTypeIndex;

    /** Flag, inhibiting reaction for push button {@link #comboBoxConsSignal}
     * in case you need to change the combobox value system programmatically*/
    boolean allowReactSN = true;

    /** After adding device
     * @param serialNumber - serial number of device data which should be written to arraylist
     * @param typeIndex index of a type of the graph that will be taken to the new panel*/
    public void addDevice(int serialNumber, int typeIndex){
        // The type index is kept so resetToStart can later restore the same combo selection.
        jchart.addSerial(serialNumber);
        startTypeIndex = typeIndex;
        // setSelectedIndex notifies the combo's ActionListeners synchronously, so they run while
        // the flag is false and can tell this programmatic change from a user choice through
        // isAllowReactSN(). typeIndex must be -1 (no selection) or one of the two entries, 0 or 1;
        // any other value makes setSelectedIndex throw.
        allowReactSN = false;
        comboBoxConsSignal.setSelectedIndex(startTypeIndex);
        allowReactSN = true;
    }

    /** Call {@link  JChart#getCheckBoxes()}
     * @return list of all checkBoxes (for saving it before update)*/
    public ArrayList<JCheckBox> getCheckBoxes(){
        return jchart.getCheckBoxes();
    }

    /** Call {@link  JChart#setCheckBoxes(ArrayList)}
     * @param boxes list of previously restored checkboxes for this JChart instance
     * in order to set colors to the graphs of JChart*/
    public void setCheckBoxes(ArrayList<JCheckBox> boxes){
        jchart.setCheckBoxes(boxes);
    }

    /**Method for call after update table (typically - in GUI thread)*/
    public void resetToStart(){
        try{
            // Same guard as in addDevice: listeners see the programmatic reselection with the flag
            // false. Any exception, such as an out-of-range index, is only printed.
            allowReactSN = false;
            comboBoxConsSignal.setSelectedIndex(startTypeIndex);
            allowReactSN = true;
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /** JButton one step down to the chart*/
    private JButton jBtnDown;

    /** JButton one step left to the chart*/
    private JButton jBtnLeft;

    /** JButton zoom out of the chart by the X axis*/
    private JButton jBtnMinusX;

    /** JButton zoom out of the chart by the Y axis*/
    private JButton jBtnMinusY;

    /** JButton zooming in on the chart by the X axis*/
    private JButton jBtnPlusX;

    /** JButton zooming in on the chart by the Y axis*/
    private JButton jBtnPlusY;

    /** JButton one step right to the chart*/
    private JButton jBtnRight;
    /** JButton one step up to the chart*/
    private JButton jBtnUp;
    /** JButton for resetting the scale to default of the chart*/
    private JButton jBtnZoomReset;

    /** Label for design settings*/
    private JLabel jLabel1;

    /** Label for design settings*/
    private JLabel jLabel2;

    /** Label for design settings*/
    private JLabel jLabel3;

    /** Label for design settings*/
    private JLabel jLabel4;

    /** JPanel container for the control panels, placed on the east side of this panel*/
    private JPanel jPanelControls;

    /** JPanel container, which contains the JButtons for maneuvering the chart itself*/
    private JPanel jPanelMove;
    /** JPanel container, which contains the JButtons for zooming the chart itself*/
    private JPanel jPanelZoom;

    /** JButton for clearing the charts*/
    private JButton jBtnClear;
    /** Panel handed over to JChart*/
    private JPanel boxPanel;

    /**
     * Listeners on comboBoxConsSignal read this to ignore selections made by addDevice and
     * resetToStart.
     */
    public boolean isAllowReactSN() {
        return allowReactSN;
    }

    /** This method initializing the right control panel with buttons and combobox*/
    private void initComponents() {

        jPanelControls = new JPanel();
        jPanelMove = new JPanel();
        jLabel1 = new JLabel();
        jBtnUp = new JButton();
        jLabel2 = new JLabel();
        jBtnLeft = new JButton();
        jLabel3 = new JLabel();
        jBtnRight = new JButton();
        jLabel4 = new JLabel();
        jBtnDown = new JButton();
        jPanelZoom = new JPanel();
        jBtnPlusX = new JButton();
        jBtnMinusX = new JButton();
        jBtnPlusY = new JButton();
        jBtnMinusY = new JButton();
        jBtnZoomReset = new JButton();
        jBtnClear = new JButton();
        comboBoxConsSignal = new JComboBox<>();
        boxPanel = new JPanel();

        // With a preferred size of 0x0, the panel's size comes only from the parent layout. A
        // parent that sizes children by preferred size gives it no room.
        setPreferredSize(new Dimension(0, 0));
        setLayout(new BorderLayout());

        // Eight components fill the 3x3 grid row by row: blank, up, blank / left, blank, right /
        // blank, down, empty. The labels are spacers that put the arrows in a cross, so changing
        // the add order moves the buttons.
        jPanelMove.setLayout(new GridLayout(3, 3));
        jPanelMove.add(jLabel1);

        jBtnUp.setFont(LBLS_FONT);
        jBtnUp.setText("↑");
        jBtnUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMoveUp(evt);
            }
        });
        jPanelMove.add(jBtnUp);
        jPanelMove.add(jLabel2);

        jBtnLeft.setFont(LBLS_FONT);
        jBtnLeft.setText("←");
        jBtnLeft.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMoveLeft(evt);
            }
        });
        jPanelMove.add(jBtnLeft);
        jPanelMove.add(jLabel3);

        jBtnRight.setFont(LBLS_FONT);
        jBtnRight.setText("→");
        jBtnRight.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMoveRight(evt);
            }
        });
        jPanelMove.add(jBtnRight);
        jPanelMove.add(jLabel4);

        jBtnDown.setFont(LBLS_FONT);
        jBtnDown.setText("↓");
        jBtnDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMoveDown(evt);
            }
        });
        jPanelMove.add(jBtnDown);

        // Six buttons fill the 3x2 grid row by row: X plus and minus, then Y plus and minus, then
        // zoom reset and clear.
        jPanelZoom.setLayout(new GridLayout(3, 2));

        jBtnPlusX.setFont(LBLS_FONT); // NOI18N
        // getIcon throws if the resource is absent, so a missing image makes the constructor fail.
        jBtnPlusX.setIcon(getIcon("Plus.png"));
        jBtnPlusX.setText("X");
        jBtnPlusX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jZoomInX(evt);
            }
        });
        jPanelZoom.add(jBtnPlusX);

        jBtnMinusX.setFont(LBLS_FONT); // NOI18N
        jBtnMinusX.setIcon(getIcon("Minus.png"));
        jBtnMinusX.setText("X");
        jBtnMinusX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jZoomOutX(evt);
            }
        });
        jPanelZoom.add(jBtnMinusX);


        jBtnPlusY.setFont(LBLS_FONT);
        jBtnPlusY.setIcon(getIcon("Plus.png"));
        jBtnPlusY.setText("Y");
        jBtnPlusY.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jZoomInY(evt);
            }
        });
        jPanelZoom.add(jBtnPlusY);

        jBtnMinusY.setFont(LBLS_FONT);
        jBtnMinusY.setIcon(getIcon("Minus.png"));
        jBtnMinusY.setText("Y");
        jBtnMinusY.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jZoomOutY(evt);
            }
        });
        jPanelZoom.add(jBtnMinusY);

        jBtnZoomReset.setFont(LBLS_FONT);
        jBtnZoomReset.setIcon(getIcon("arrows.png"));
        jBtnZoomReset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jZoomResetAll(evt);
            }
        });
        jPanelZoom.add(jBtnZoomReset);

        // This button runs jchart.cleaner() through jClearCharts(ActionEvent). It has no text, only
        // the icon and tooltip.
        jBtnClear.setFont(LBLS_FONT);
        jBtnClear.setIcon(getIcon("eraser.png"));
        jBtnClear.setToolTipText("Очистить графики");
        jBtnClear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jClearCharts(evt);
            }
        });
        jPanelZoom.add(jBtnClear);

        // Indexes 0 and 1 of this model are what startTypeIndex and setSelectedIndex refer to.
        // Reordering or adding entries changes their meaning.
        comboBoxConsSignal.setModel(new DefaultComboBoxModel<>(new String[] { "Концентрация", "Сигнал" }));

        GroupLayout boxPanelLayout = new GroupLayout(boxPanel);
        boxPanel.setLayout(boxPanelLayout);
        // With only a gap in each direction, boxPanel's preferred size is 129x188, with minimum 0
        // and no upper limit.
        boxPanelLayout.setHorizontalGroup(
                boxPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 129, Short.MAX_VALUE)
        );
        boxPanelLayout.setVerticalGroup(
                boxPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 188, Short.MAX_VALUE)
        );

        GroupLayout jPanelControlsLayout = new GroupLayout(jPanelControls);
        jPanelControls.setLayout(jPanelControlsLayout);
        // Horizontally the zoom grid and the combo stretch to the column width, and the combo
        // keeps a container gap on its trailing side. The move grid and boxPanel stay at their
        // preferred width.
        jPanelControlsLayout.setHorizontalGroup(
                jPanelControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelControlsLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(jPanelControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanelZoom, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelControlsLayout.createSequentialGroup()
                                                .addComponent(comboBoxConsSignal, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .addGroup(jPanelControlsLayout.createSequentialGroup()
                                                .addGroup(jPanelControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jPanelMove, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(boxPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Vertically the zoom grid, move grid and combo keep their preferred heights, and boxPanel
        // takes all remaining height.
        jPanelControlsLayout.setVerticalGroup(
                jPanelControlsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelControlsLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jPanelZoom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanelMove, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(comboBoxConsSignal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(boxPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Controls go to EAST so the constructor can put the chart in CENTER.
        add(jPanelControls, BorderLayout.EAST);
    }

    /** Zooms the chart in along the X axis
     * @param evt default param for execute actionPerformed for events*/
    private void jZoomInX(ActionEvent evt){
        jchart.zoomInX();
    }

    /** Zooms the chart in along the Y axis
     * @param evt default param for execute actionPerformed for events*/
    private void jZoomInY(ActionEvent evt) {
        jchart.zoomInY();
    }

    /** Resets the zoom of the chart
     * @param evt default param for execute actionPerformed for events*/
    private void jZoomResetAll(ActionEvent evt){
        jchart.zoomResetAll();
    }

    /** Clears the charts
     * @param evt default param for execute actionPerformed for events*/
    private void jClearCharts(ActionEvent evt) {
        jchart.cleaner();
    }

    /** Zooms the chart out along the X axis
     * @param evt default param for execute actionPerformed for events*/
    private void jZoomOutX(ActionEvent evt){
        jchart.zoomOutX();
    }

    /** Zooms the chart out along the Y axis
     * @param evt default param for execute actionPerformed for events*/
    private void jZoomOutY(ActionEvent evt){
        jchart.zoomOutY();
    }

    /** Moves the chart one step right
     * @param evt default param for execute actionPerformed for events*/
    private void jMoveRight(ActionEvent evt){
        jchart.moveRight();
    }

    /** Moves the chart one step down
     * @param evt default param for execute actionPerformed for events*/
    private void jMoveDown(ActionEvent evt){
        jchart.moveDown();
    }

    /** Moves the chart one step left
     * @param evt default param for execute actionPerformed for events*/
    private void jMoveLeft(ActionEvent evt){
        jchart.moveLeft();
    }

    /** Moves the chart one step up
     * @param evt default param for execute actionPerformed for events*/
    private void jMoveUp(ActionEvent evt){
        jchart.moveUp();
    }

    /** Method needed to create a GUI for demonstration and debugging of the JChartPanel*/
    public static void showGUI(){
        // Builds the demo window on the event dispatch thread. The printed thread name shows which
        // thread runs it.
        SwingUtilities.invokeLater(() -> {
            final JFrame frame = new JFrame();
            final JChartPanel chart = new JChartPanel("Температура");

            JPanel splitPanel = new JPanel(new GridLayout(2, 2));
            JPanel left= new JPanel();
            left.setBackground(Color.green);
            JPanel right = new JPanel();
            right.setBackground(Color.red);
            splitPanel.add(left);
            splitPanel.add(right);
            frame.add(splitPanel);
            left.add(new JScrollPane(chart));
            right.add(chart);
            left.add(chart);

            frame.setSize(800,800);
            frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
            System.out.println(Thread.currentThread().getName());
        });
    }

    /** Importing icon from resources*/
    public ImageIcon getIcon(String iconName){
        // ClassLoader resource names are resolved from the classpath root and take no leading
        // slash; "Plus.png" is looked up at the root of the jar or resource folder.
        URL imgUrl = getClass().getClassLoader().getResource(iconName);
        if(imgUrl!=null){
            return new ImageIcon(imgUrl);
        } else{
            // A missing resource raises IllegalArgumentException rather than returning null, so
            // callers never receive a null icon.
            throw new IllegalArgumentException("This icon file does not exist");
        }
    }


    /** JCombobox, which displays selector concentration or signal for each device*/
    private JComboBox<String> comboBoxConsSignal;

    /** Creates us the JFrame and JChartPanel for GUI debugging
     * @param args don't have any necessary actions*/
    public static void main(String[] args) {
        // showGUI only schedules its window. The test frame below is built on the calling thread
        // right after.
        showGUI();
        final JFrame frame = new JFrame("test");
        frame.setSize(600, 600);
        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.addItem("1");
        comboBox.addItem("2");
        comboBox.addItem("3");
        comboBox.addItem("4");

        int sellected = 3;
        // Selects the entry equal to "3". If no entry is equal, the selection of this non-editable
        // combo stays unchanged.
        comboBox.setSelectedItem(String.valueOf(sellected));

        frame.getContentPane().add(comboBox, BorderLayout.CENTER);
        frame.setVisible(true);
        // Called after setVisible, so the frame is centered on the screen after it is already
        // shown.
        frame.setLocationRelativeTo(null);
    }

    /** Calls {@link JChart#fillChart(String, int, double, long)}
     * @param somethingChanged what type of chart had changed
     * @param serialNumber chart on which the data is changed*/
    public void fillChart(String somethingChanged, int serialNumber, double signal, long timeGetted){
        // Forwards all four values unchanged to the JChart.
        jchart.fillChart(somethingChanged, serialNumber, signal, timeGetted);
    }
}
