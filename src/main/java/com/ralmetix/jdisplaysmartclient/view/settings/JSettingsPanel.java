/*
 * Swing panel that splits ports into an excluded list (removePorts) and a checked list
 * (searchingPorts). Ports move between the two lists by the arrow buttons or by drag-and-drop.
 * Every move reports the port's new state to SettingsController.setIsSearchPort: true when it
 * lands in the checked list, false in the excluded one. Both lists share one FromTransferHandler.
 * Its fields carry the source list and row from createTransferable, through importData on the
 * target, to exportDone on the source, which then deletes the dragged original. A hidden progress
 * bar is wrapped by a SettingsProgressUpdater that can also drive an outside bar.
 */
package com.ralmetix.jdisplaysmartclient.view.settings;

import com.ralmetix.jdisplaysmartclient.controller.view.AllController2;
import com.ralmetix.jdisplaysmartclient.controller.view.SettingsController;
import com.ralmetix.jdisplaysmartclient.view.other.SettingsProgressUpdater;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.TransferHandler;

public class JSettingsPanel extends javax.swing.JPanel {
    /**
     * Large bold font for the arrow buttons.
     */
    private static final Font LBLS_FONT = new Font("Dialog", Font.BOLD, 20);

    /**
     * Models backing the two lists; each entry is a port name string, also used as the key passed
     * to SettingsController.
     */
    public DefaultListModel<String> removePorts = new DefaultListModel<>();
    public DefaultListModel<String> searchingPorts = new DefaultListModel<>();
    /**
     * One handler for both lists, so its drag state fields describe whichever drag is in progress.
     * MOVE is the action canImport requires.
     */
    FromTransferHandler trans = new FromTransferHandler(TransferHandler.MOVE);

    public SettingsProgressUpdater settingsProgressUpdater;

    public SettingsProgressUpdater getSettingsProgressUpdater() {
        return settingsProgressUpdater;
    }


    public JSettingsPanel() {
        this.initComponents();

        // Must follow initComponents, which creates jProgressBar1.
        settingsProgressUpdater = new SettingsProgressUpdater(this.jProgressBar1);
        this.jProgressBar1.setVisible(false);
    }


    /**
     * Forwards the outside bar to the updater.
     */
    public void setMainProgressBar(JProgressBar mainProgressbar) {
        settingsProgressUpdater.setMainProgressBar(mainProgressbar);
    }

    /**
     * Creates every component, installs the shared handler on both lists, binds the models, wires
     * the buttons and builds the GroupLayout.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        removePortList = new javax.swing.JList<>();
        removePortList.setTransferHandler(trans);
        jScrollPane2 = new javax.swing.JScrollPane();
        searchPortList = new javax.swing.JList<>();
        searchPortList.setTransferHandler(trans);
        jProgressBar1 = new javax.swing.JProgressBar();
        jBtnUpdate = new javax.swing.JButton();
        jBtnSearch = new javax.swing.JButton();
        btnMoveUnSearch = new javax.swing.JButton();
        btnMoveInSearch = new javax.swing.JButton();

        jLabel1.setText("Исключаемые порты:");

        jLabel2.setText("Проверяемые порты:");

        this.removePortList.setBackground(new Color(240, 240, 240));
        removePortList.setModel(removePorts);
        removePortList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        removePortList.setDragEnabled(true);
        // INSERT mode makes the drop location a gap between rows, so its index is where importData
        // inserts.
        removePortList.setDropMode(DropMode.INSERT);
        removePortList.setFocusCycleRoot(true);
        removePortList.setOpaque(false);
        jScrollPane1.setViewportView(removePortList);

        this.searchPortList.setBackground(new Color(240, 240, 240));
        searchPortList.setModel(searchingPorts);
        searchPortList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        searchPortList.setDragEnabled(true);
        searchPortList.setDropMode(DropMode.INSERT);
        searchPortList.setOpaque(false);
        jScrollPane2.setViewportView(searchPortList);


        jBtnUpdate.setText("Обновить списки");
        jBtnUpdate.setFocusPainted(false);
        jBtnUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnUpdateActionPerformed(evt);
            }
        });

        jBtnSearch.setText("Поиск ГАП");
        jBtnSearch.setFocusPainted(false);
        jBtnSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnSearchActionPerformed(evt);
            }
        });

        btnMoveUnSearch.setFont(LBLS_FONT);
        btnMoveUnSearch.setText("<<<");
        btnMoveUnSearch.setToolTipText("Исключить из проверяемых");
        btnMoveUnSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMoveUnSearchActionPerformed(evt);
            }
        });

        btnMoveInSearch.setFont(LBLS_FONT);
        btnMoveInSearch.setText(">>>");
        btnMoveInSearch.setToolTipText("Добавить в проверяемые");
        btnMoveInSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnMoveInSearchActionPerformed(evt);
            }
        });


        // Places the two lists side by side with the arrow buttons between them, and the progress
        // bar and Update and Search buttons under the right list, inside 30-pixel margins.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(30, 30, 30)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jScrollPane1)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel1)
                                                .addGap(0, 278, Short.MAX_VALUE)))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(btnMoveUnSearch)
                                        .addComponent(btnMoveInSearch))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, 32767)
                                                .addComponent(jBtnUpdate)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jBtnSearch))
                                        .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                                        .addComponent(jLabel2))
                                .addGap(30, 30, 30))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(30, 30, 30)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                                                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                                .addPreferredGap(ComponentPlacement.RELATED))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(19, 19, 19)
                                                .addComponent(btnMoveUnSearch)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(btnMoveInSearch)
                                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jBtnSearch)
                                        .addComponent(jBtnUpdate))
                                .addGap(31, 31, 31))
        );
    }

    private void jBtnSearchActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jBtnUpdateActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Moves the selected checked port to the end of the excluded list. If nothing is selected, it
     * shows a message through AllController2 and leaves both lists unchanged.
     */
    private void btnMoveUnSearchActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("== search btn to Unsearch ==");

        int sellectedIndex = searchPortList.getSelectedIndex();

        if (sellectedIndex == -1) {
            AllController2.createNewThreadMessage("Порт не выбран!", "info msg thread");
            return;
        }

        String selectedValue = searchPortList.getSelectedValue();

        // Removes the first element equal to the selected value.
        searchingPorts.removeElement(selectedValue);

        // Keeps a selection near the removed row: removing row 3 selects row 2. Removing row 0
        // selects the new first row, if any remains.
        if (sellectedIndex >= 1) {
            searchPortList.setSelectedIndex(sellectedIndex - 1);
        } else {
            if (searchPortList.getModel().getSize() >= 1)
                searchPortList.setSelectedIndex(0);
        }

        // Inserting at the current size appends to the end.
        removePorts.insertElementAt(selectedValue, removePortList.getModel().getSize());

        SettingsController.setIsSearchPort(selectedValue, false);


    }

    /**
     * Mirror of btnMoveUnSearchActionPerformed: moves the selected excluded port to the end of the
     * checked list.
     */
    private void btnMoveInSearchActionPerformed(java.awt.event.ActionEvent evt) {
        System.out.println("== Unsearch btn to Search ==");

        int sellectedIndex = removePortList.getSelectedIndex();

        if (sellectedIndex == -1) {
            AllController2.createNewThreadMessage("Порт не выбран!", "info msg thread");
            return;
        }

        String selectedValue = removePortList.getSelectedValue();

        removePorts.removeElement(selectedValue);

        if (sellectedIndex >= 1) {
            removePortList.setSelectedIndex(sellectedIndex - 1);
        } else {
            if (removePortList.getModel().getSize() >= 1)
                removePortList.setSelectedIndex(0);
        }

        searchingPorts.insertElementAt(selectedValue, searchPortList.getModel().getSize());

        // true marks the port as checked again.
        SettingsController.setIsSearchPort(selectedValue, true);
    }


    /**
     * Loads the resource through the class loader and scales it to 60x60. A missing file throws
     * IllegalArgumentException. The handler's constructor calls this, so without comm.png the
     * panel itself cannot be built.
     */
    public ImageIcon getIcon(String iconName) {
        URL imgUrl = this.getClass().getClassLoader().getResource(iconName);

        if (imgUrl != null) {
            return this.resizeImage(new ImageIcon(imgUrl), 60, 60);
        } else {
            throw new IllegalArgumentException("This icon file does not exist");
        }
    }

    private ImageIcon resizeImage(ImageIcon icon, int width, int height) {
        Image image = icon.getImage();
        Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        return new ImageIcon(scaledImage);
    }

    /**
     * Paints the icon onto an ARGB buffer of the same size. The buffer is first filled with the
     * Clear composite, which makes every pixel transparent. SrcOver then draws the icon on top, so
     * only the icon's own pixels show.
     */
    private Image createTransparentImage(ImageIcon icon) {
        BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setComposite(AlphaComposite.Clear);
        g2d.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
        g2d.setComposite(AlphaComposite.SrcOver);
        icon.paintIcon(null, g2d, 0, 0);
        g2d.dispose();
        return bufferedImage;
    }

    class FromTransferHandler extends TransferHandler {
        /**
         * Drop action this handler requires from the source and forces on every accepted drop.
         */
        int action;

        public FromTransferHandler(int action) {
            this.action = action;

            // Runs while the enclosing panel's fields are being set, before its constructor body;
            // getIcon needs only the class loader.
            ImageIcon resizedIcon = getIcon("comm.png");
            // Сделать фон иконки полностью прозрачным
            Image transparentImage = createTransparentImage(resizedIcon);

            // Установить изображение перетаскивания
            setDragImage(transparentImage);
        }

        /**
         * removeCreate records that the current drag started in removePortList. removeInsert
         * records that the last drop landed in removePortList, at insertIndex. exportDone reads
         * these to find the original row.
         */
        private boolean removeCreate = false;
        private boolean removeInsert = false;

        @Override
        public int getSourceActions(JComponent comp) {
            // Offers both actions, though canImport then fixes the drop action to this.action.
            return COPY_OR_MOVE;
        }

        /**
         * index is the dragged row in the source list. insertIndex is the row where the last
         * importData inserted.
         */
        private int index = 0;
        private int insertIndex = 0;

        @Override
        public Transferable createTransferable(JComponent comp) {
            // The cast holds because this handler is installed only on the two JLists.
            JList<String> curComp = (JList<String>) comp;
            if (curComp == removePortList) {
                index = removePortList.getSelectedIndex();
                // With no selection, returning null means no drag starts and the state fields keep
                // their earlier values.
                if (index < 0 || index >= removePorts.getSize()) {
                    return null;
                }

                // Marks the excluded list as the source for exportDone's same-list test.
                removeCreate = true;
                return new StringSelection(removePortList.getSelectedValue());
            } else if (curComp == searchPortList) {
                index = searchPortList.getSelectedIndex();
                if (index < 0 || index >= searchingPorts.getSize()) {
                    return null;
                }

                removeCreate = false;
                return new StringSelection(searchPortList.getSelectedValue());
            }

            return null;
        }

        @Override
        public void exportDone(JComponent comp, Transferable trans, int action) {

            // Called on the source list after the drop has finished, so importData has already
            // updated insertIndex and removeInsert.
            JList<String> curComp = (JList<String>) comp;
            DefaultListModel<String> model = (DefaultListModel<String>) curComp.getModel();

            // A failed or cancelled drop arrives as NONE and removes nothing. COPY is handled like
            // MOVE, so the original is deleted either way.
            if (action == MOVE || action == COPY) {
                // For a drag within one list, an insert at or above the original shifts it down
                // one place. The original is then removed at index + 1.
                if (removeCreate == removeInsert && insertIndex <= index) {
                    model.removeElementAt(index + 1);
                } else {
                    // Drags to the other list, or below the original in the same list, leave the
                    // original at index. Example: dragging checked row 2 into the excluded list
                    // deletes row 2 of the checked list.
                    model.removeElementAt(index);
                }

            }
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // Rejects clipboard paste; only drag-and-drop drops are accepted.
            if (!support.isDrop()) {
                return false;
            }

            // Check for String flavor
            if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return false;
            }

            // The required action bit must be among the source actions. With MOVE and COPY_OR_MOVE
            // this is 3 & 2 = 2, which passes.
            boolean actionSupported = (action & support.getSourceDropActions()) == action;
            if (actionSupported) {
                // Forces the drop to this.action, so exportDone receives MOVE.
                support.setDropAction(action);
                return true;
            }

            return false;
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }

            // The cast holds because both targets are JLists with INSERT drop mode.
            JList.DropLocation dl = (JList.DropLocation) support.getDropLocation();
            int dropIndex = dl.getIndex();

            String data;
            try {
                // The data is the port name placed in the StringSelection by createTransferable.
                data = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException e) {
                // On a read failure nothing is inserted, and false makes the drop count as failed.
                e.printStackTrace();
                return false;
            }

            // Fetch the list and model
            JList<String> list = (JList<String>) support.getComponent();
            DefaultListModel<String> model = (DefaultListModel<String>) list.getModel();

            // Insert the data at this location
            model.insertElementAt(data, dropIndex);
            // Kept for exportDone to tell whether the original row was pushed down.
            insertIndex = dropIndex;

            // Make the new item selected
            Rectangle rect = list.getCellBounds(dropIndex, dropIndex);

            list.scrollRectToVisible(rect);
            list.setSelectedIndex(dropIndex);
            list.requestFocusInWindow();

            // Records which list received the drop, then reports the port's new checked state.
            if (list == searchPortList) {
                removeInsert = false;
                SettingsController.setIsSearchPort(data, true);
            }
            if (list == removePortList) {
                removeInsert = true;
                SettingsController.setIsSearchPort(data, false);
            }
            return true;
        }
    }


    /**
     * All of these are created in initComponents.
     */
    private javax.swing.JButton btnMoveInSearch;
    private javax.swing.JButton btnMoveUnSearch;
    public javax.swing.JButton jBtnSearch;
    public javax.swing.JButton jBtnUpdate;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * Public, so other code can reach the lists directly.
     */
    public javax.swing.JList<String> removePortList;
    public javax.swing.JList<String> searchPortList;


}
