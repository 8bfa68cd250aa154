/*
 * Loads tube.png from the classpath root through the class loader and sets it as the given frame's
 * window icon.
 */
package com.ralmetix.jdisplaysmartclient.view;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Ставит иконку окна из ресурса tube.png.
 */
public class IconSetter {

    private static final String TUBE_ICON = "tube.png";

    public static void setTubeIcon(JFrame frame) {
        frame.setIconImage(new ImageIcon(IconSetter.class.getClassLoader().getResource(TUBE_ICON)).getImage());
    }
}
