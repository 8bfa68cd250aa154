/*
 * Builds the application's main window: a menu bar whose items switch between cards of one
 * CardLayout panel. Callers supply the card contents after construction through putSettingPanel
 * and putCalibrovkaPanel. The show methods then pick a card by its key string. The calibration
 * card serves both a measurement mode and a calibration mode, chosen by the flag passed to the
 * calibration panel. enableDeviceMenuItems lets callers allow or block the device views from the
 * menu.
 */
package com.ralmetix.jdisplaysmartclient.view;

import com.ralmetix.jdisplaysmartclient.version.Version;
import com.ralmetix.jdisplaysmartclient.view.calib.JCalibrovkaSmallViewForRewrite;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * Main window with a menu and a card panel for settings and calibration views
 *
 * @see javax.swing.JFrame
 */
public class JDisplayForm extends javax.swing.JFrame {

    /**
     * Card keys passed to CardLayout.show; each must equal the name a card was added under, or
     * show leaves the current card in place.
     */
    private static final String KEY_SETTINGS = "Settings";
    private static final String KEY_IZMERENIE = "Izmerenie";
    private static final String KEY_TEMPERATURA_CALIBROVKA = "Calibrovka";
    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Card key of the calibration panel
     */
    private static final String KEY_CALIB = "Calib";

    /**
     * Calibration panel shown on the {@link #KEY_CALIB} card
     */
    JCalibrovkaSmallViewForRewrite jCalibrovkaSmallViewForRewrite;


    /**
     * Calibration MenuItem in menu Show
     */
    public JMenuItem calibrovkaMenuItem;

    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItemAbout;
    private javax.swing.JMenu jMenuSettings;
    private javax.swing.JMenu jMenuShow;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelContent;

    /**
     * Measurement MenuItem in menu Show
     */
    public javax.swing.JMenuItem jMenuItemIzmerenie;

    /**
     * Port selection MenuItem in menu Settings
     */
    public javax.swing.JMenuItem jMenuItemSettings;
    private javax.swing.JPopupMenu.Separator jSeparator1;


    /**
     * Switches both device views in the Show menu at once; until a caller passes true, calibration
     * stays disabled as set in initComponents, while measurement starts enabled.
     */
    public void enableDeviceMenuItems(boolean enable) {
        jMenuItemIzmerenie.setEnabled(enable);
        calibrovkaMenuItem.setEnabled(enable);
    }

    public JDisplayForm() {
        initComponents();
        // No card has been added at this point, so this call changes nothing yet. CardLayout shows
        // the first card added, so calling putSettingPanel before putCalibrovkaPanel makes
        // settings the opening view.
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_SETTINGS);

        // Setting up the window icon
        IconSetter.setTubeIcon(this);
    }

    /**
     * Adds the settings panel as a card
     * @param settingsPanel
     */
    public void putSettingPanel(JComponent settingsPanel) {
        // Uses the add(String, Component) form, so KEY_SETTINGS becomes the card name that
        // showSettingsPanel later looks up.
        jPanelContent.add(KEY_SETTINGS, settingsPanel);
    }

    /**
     * Adds the calibration panel (JCalibrovkaSmallViewForRewrite) as a card
     *
     * @param panelCalib
     */
    public void putCalibrovkaPanel(JCalibrovkaSmallViewForRewrite panelCalib) {
        // The reference is kept because showIzmerenie and showCalibPanel call into this panel
        // directly; both throw NullPointerException if called before this method.
        this.jCalibrovkaSmallViewForRewrite = panelCalib;
        jPanelContent.add(panelCalib, KEY_CALIB);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {


        jPanel1 = new javax.swing.JPanel();
        jPanelContent = new javax.swing.JPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        // Right-to-left orientation lays the menus out from the right edge of the bar.
        jMenuBar1.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
        jMenuSettings = new javax.swing.JMenu();
        jMenuItemSettings = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItemAbout = new javax.swing.JMenuItem();
        jMenuShow = new javax.swing.JMenu();
        jMenuItemIzmerenie = new javax.swing.JMenuItem();
        calibrovkaMenuItem = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("ТЕХНОСЕНС");
        // ORs in MAXIMIZED_BOTH so any other state bits already set are kept while the window
        // opens maximized.
        setExtendedState(getExtendedState()|JFrame.MAXIMIZED_BOTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanelContent.setLayout(new java.awt.CardLayout());
        jPanel1.add(jPanelContent, java.awt.BorderLayout.CENTER);

        jMenuSettings.setText("Настройки");
        jMenuSettings.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        jMenuItemSettings.setText("Выбрать порты");
        jMenuItemSettings.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemSettingsActionPerformed(evt);
            }
        });
        jMenuSettings.add(jMenuItemSettings);
        // Divides port selection from the About item within the Settings menu.
        jMenuSettings.add(jSeparator1);

        jMenuItemAbout.setText("О программе");

        jMenuItemAbout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuSettings.add(jMenuItemAbout);

        jMenuBar1.add(jMenuSettings);

        jMenuShow.setText("Показать");
        jMenuItemIzmerenie.setText("Измерение");
        jMenuItemIzmerenie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItemIzmerenieActionPerformed(evt);
            }
        });
        jMenuShow.add(jMenuItemIzmerenie);

        calibrovkaMenuItem.setText("Калибровка");
        calibrovkaMenuItem.setEnabled(false);
        jMenuShow.add(calibrovkaMenuItem);

        jMenuBar1.add(jMenuShow);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // jPanel1 fills the content pane, preferring 371 pixels wide and 215 tall, and can stretch
        // without limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
        );

        pack();
    }

    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        // A null parent centers the dialog on the screen rather than over this window.
        javax.swing.JOptionPane.showMessageDialog(null, "Версия: " + Version.Rev() + "\n" + "От: " + Version.Date());
    }

    private void jMenuItemSettingsActionPerformed(ActionEvent evt) {
        showSettingsPanel();
    }

    private void jMenuItemIzmerenieActionPerformed(ActionEvent evt) {
    }

    /**
     * Shows the calibration card in measurement mode
     */
    public void showIzmerenie() {
        // The card is shown before the mode is switched, so the panel is already visible when
        // validate and updateUI lay it out again for its new mode.
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_CALIB);

        // False selects measurement mode; showCalibPanel runs the same steps with true, and the
        // two methods differ only in this flag and the one passed to changeHeaders.
        jCalibrovkaSmallViewForRewrite.showAsCalibrovka(false);

        jCalibrovkaSmallViewForRewrite.validate();
        jCalibrovkaSmallViewForRewrite.updateUI();

        jCalibrovkaSmallViewForRewrite.changeHeaders(false);
    }

    /**
     * Shows the {@link #KEY_TEMPERATURA_CALIBROVKA} card
     */
    public void showTemperaturesCalibrovka() {
        // The view changes only if a card was added under this key, since CardLayout.show ignores
        // names it does not know.
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_TEMPERATURA_CALIBROVKA);
    }

    /**
     * Opens the form on the event dispatch thread
     */
    public static void main(String args[]) {
        // Creating the window through invokeLater keeps all Swing construction on the event
        // dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new JDisplayForm().setVisible(true);
            }
        });
    }

    /**
     * Displays the settings panel
     */
    public void showSettingsPanel() {
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_SETTINGS);
    }

    /**
     * Shows the calibration card in calibration mode
     */
    public void showCalibPanel() {
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_CALIB);

        // Calibration mode of the shared calibration card; the headers are switched last, after
        // the panel has been laid out again.
        jCalibrovkaSmallViewForRewrite.showAsCalibrovka(true);

        jCalibrovkaSmallViewForRewrite.validate();
        jCalibrovkaSmallViewForRewrite.updateUI();

        jCalibrovkaSmallViewForRewrite.changeHeaders(true);
    }

    /**
     * Shows the {@link #KEY_IZMERENIE} card of {@link #jPanelContent}
     */
    public void showPanelsDevice() {
        // Like showTemperaturesCalibrovka, this depends on a caller having added a card under
        // KEY_IZMERENIE; otherwise the visible card stays as it was.
        CardLayout cardLayout = (CardLayout) jPanelContent.getLayout();
        cardLayout.show(jPanelContent, KEY_IZMERENIE);
    }


}
