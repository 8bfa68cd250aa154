/*
 * Shows a small window for choosing one sensor's coefficient from a fixed list of off or 0.1 to
 * 0.7, reached through one lazily created shared instance. Callers call getInstance and then
 * fillFrame. fillFrame stores the serial number, address and sensor number, writes them into the
 * labels, preselects the list entry matching the given coefficient and makes the window visible.
 * The Read button hands the stored address and sensor number to IngineerCoeeficent.readBtnAction,
 * so it acts on whatever the latest fillFrame call set. The standalone main builds its own frame
 * apart from the shared instance and shows it with sample values.
 */
package com.ralmetix.jdisplaysmartclient.view.calib;

import com.ralmetix.jdisplaysmartclient.device.rs232.utils.IngineerCoeeficent;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SetupDatchickCoeffFrame extends JFrame {

    /**
     * The nested class is initialised only on the first getInstance call, and the JVM runs class
     * initialisation once under its own lock, so every caller gets the same frame without explicit
     * synchronisation.
     */
    private static class Holder {

        private final static SetupDatchickCoeffFrame INSTANCE = new SetupDatchickCoeffFrame();
    }

    public static SetupDatchickCoeffFrame getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * These three hold the values from the latest fillFrame call and stay 0 until it runs; the
     * button handlers read them rather than the labels.
     */
    private int serialNumber;
    private int adress;
    private int sensorNum;

    private SetupDatchickCoeffFrame() {
        initComponents();
        setLocationRelativeTo(null);
        // This replaces the EXIT_ON_CLOSE set inside initComponents, so closing the window only
        // disposes it and a later fillFrame can show the shared instance again.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Настройка коэффициента");
    }

    public void fillFrame(int serialNumber, int adress, int sensorNum, double coef) {
        this.serialNumber = serialNumber;
        this.adress = adress;
        this.sensorNum = sensorNum;
        sensNumLabel.setText("Датчик №: " + sensorNum);
        snLabel.setText("SN: " + Integer.toString(serialNumber));
        adrLabel.setText("Адрес: " + Integer.toString(adress));
        setLocationRelativeTo(null);
        // The coefficient is matched by exact double equality against the literals, each hit
        // selecting the entry at the same index as its text in the combo model; for example 0.3
        // selects index 3, "0.3". Any other value, including 0.0 or a computed value not
        // bit-identical to a literal, selects index 0, the off entry.
        if (coef == 0.1) {
            comboBox.setSelectedIndex(1);
        } else if (coef == 0.2) {
            comboBox.setSelectedIndex(2);
        } else if (coef == 0.3) {
            comboBox.setSelectedIndex(3);
        } else if (coef == 0.4) {
            comboBox.setSelectedIndex(4);
        } else if (coef == 0.5) {
            comboBox.setSelectedIndex(5);
        } else if (coef == 0.6) {
            comboBox.setSelectedIndex(6);
        } else if (coef == 0.7) {
            comboBox.setSelectedIndex(7);
        } else {
            comboBox.setSelectedIndex(0);
        }
        setVisible(true);
    }

    /**
     * Builds the labels, the combo box and both buttons, connects the buttons to their handlers
     * and lays everything out; the close operation set here is overridden by the constructor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        snLabel = new JLabel();
        adrLabel = new JLabel();
        comboBox = new JComboBox<>();
        btnRead = new JButton();
        btnWrite = new JButton();
        jLabel3 = new JLabel();
        sensNumLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        snLabel.setText("SN:");

        adrLabel.setText("Адрес:");

        // fillFrame's index mapping and the write handler's selected index both depend on this
        // order: index 0 is off and index n shows 0.n for n from 1 to 7.
        comboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Отключен", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7"}));

        btnRead.setText("Чтение");
        btnRead.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnReadActionPerformed(evt);
            }
        });

        btnWrite.setText("Запись");
        btnWrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnWriteActionPerformed(evt);
            }
        });

        jLabel3.setText("Коэффицент:");

        sensNumLabel.setText("Датчик №:");

        // The layout puts SN and sensor number on the first row, address, caption and combo box on
        // the second, and Read and Write at opposite ends of the third, each row aligned on its
        // text baseline, with the combo box held at its preferred size.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(adrLabel)
                        .addGap(79, 79, 79)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 10, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(snLabel)
                                .addGap(97, 97, 97)
                                .addComponent(sensNumLabel)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnRead)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnWrite)))
                        .addGap(19, 19, 19))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(snLabel)
                    .addComponent(sensNumLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(adrLabel)
                    .addComponent(jLabel3)
                    .addComponent(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnRead)
                    .addComponent(btnWrite))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnWriteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnWriteActionPerformed
        int index = comboBox.getSelectedIndex();
    }//GEN-LAST:event_btnWriteActionPerformed

    private void btnReadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnReadActionPerformed
        // Uses the address and sensor number stored by the last fillFrame, not the label text.
        IngineerCoeeficent.readBtnAction(adress,sensorNum);
    }//GEN-LAST:event_btnReadActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Switches to Nimbus only if it is installed; otherwise the default look and feel
            // stays, and any failure while setting it is logged and startup continues.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SetupDatchickCoeffFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(SetupDatchickCoeffFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SetupDatchickCoeffFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(SetupDatchickCoeffFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            // The frame is built and shown on the event dispatch thread, as Swing requires; a
            // coefficient of 0.0 matches none of the listed values, so the off entry is selected.
            public void run() {
                SetupDatchickCoeffFrame setupDatchickCoeffFrame = new SetupDatchickCoeffFrame();
                setupDatchickCoeffFrame.fillFrame(888800, 1, 1, 0.0);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel adrLabel;
    private JButton btnRead;
    private JButton btnWrite;
    private JComboBox<String> comboBox;
    private JLabel jLabel3;
    private JLabel sensNumLabel;
    private JLabel snLabel;
    // End of variables declaration//GEN-END:variables
}
