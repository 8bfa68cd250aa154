/*
 * Shows a small password dialog for unlocking calibration. A matching entry sets the shared static
 * flag, closes the dialog and calls passwordOk on the callback. A wrong entry clears the field,
 * passes a message to AllController2.createNewThreadMessage and calls notOk, leaving the dialog
 * open for another try.
 */
package com.ralmetix.jdisplaysmartclient.view;

import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;
import com.ralmetix.jdisplaysmartclient.controller.view.MainFrameController;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Окно пароля для входа в режим калибровки. Верный пароль открывает калибровку до конца работы
 * программы (статический флаг allowShowCalibrovka).
 */
public class ASecretFrame extends JFrame {

    private static final String PASSWORD = "57575";

    /**
     * Static and volatile so every window and thread sees the unlock; nothing here ever sets it
     * back to false.
     */
    public static volatile boolean allowShowCalibrovka = false;

    JPasswordField passwordField = new JPasswordField(12);
    JButton btnOk = new JButton("ОК");

    public ASecretFrame(MainFrameController.PasswordResultAction resultAction) {
        setTitle("Калибровка");
        setLayout(new FlowLayout());
        add(new JLabel("Пароль:"));
        add(passwordField);
        add(btnOk);

        btnOk.addActionListener(e -> {
            if (PASSWORD.equals(new String(passwordField.getPassword()))) {
                // The flag is set before dispose and the callback, so passwordOk already sees
                // calibration allowed.
                allowShowCalibrovka = true;
                dispose();
                resultAction.passwordOk();
            } else {
                passwordField.setText("");
                AllController2.createNewThreadMessage("Неверный пароль", "password msg thread");
                resultAction.notOk();
            }
        });
        // Pressing Enter in the password field clicks OK.
        getRootPane().setDefaultButton(btnOk);
        pack();
        setLocationRelativeTo(null);
    }
}
