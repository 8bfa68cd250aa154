package com.ralmetix.jdisplaysmartclient.view.other;

import com.ralmetix.jdisplaysmartclient.controller.utils.DisplayPrefferences;
import com.ralmetix.jdisplaysmartclient.dao.DeviceObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Комплект джлбл (напбара и обычный тект) который будет обновлять свое состояние в 
 * зависимости от того, какая инфа сейчас у нас есть.т.е напр, если от нашей группы
 * идет отправка дынных то тогда нам и надо, наверно, ожидать ответов от всех приборов которым посылали 
 * а это значит надо слушать их и считать
 *
 */
public class NetworkGroupMonitorchik {

    
    //группа некого прибора у которой зпоминам какой у неё состав.
    HashMap<String, DeviceObject> devices;

    
    //напбар с которым мы сами работаем 
    private JProgressBar progressBar;
    //джлбл для вывода текста с деталями ошибок
    JLabel labelDetails;
    //то что было по умолчанию - чтобы потом по нему откатываться когда все ок
    // окрашиваемся в цвет что был когдато.
    private final Color background;
    private final Color foreground;
    
    //цвета, которые мы будем менять на напбаре 
    private static final Color GREEN = Color.GREEN.darker().darker().darker();
    private static final Color RED = Color.RED;
    private static final Color YELLOW = new Color(255, 153, 0);
    
    
    private boolean dotCondtion = false;//для чередования точечек
    
    //чтобы различать друг от друга
    private int id;
    
    //счетчик созданных мониторчиков, в начале 0 
    private static int id_Counter = 0;

    //список того что мы ожидаем уже
    private ArrayList<DeviceObject> expectObjects;
    //список общих результатов
    // тут можно хранить что нафиг не ответило
    // и тогда глянуть пустой или не пустой - вывести инфу
    private ArrayList<String> results;

    //список созданных мониторчиков
    private static ArrayList<NetworkGroupMonitorchik> networkGroupMonik = new ArrayList<>();
    
    /**
     * Every constructed monitor is appended here, and this class never removes one, so the list
     * keeps each monitor for the life of the program.
     */
    public static ArrayList<NetworkGroupMonitorchik> getNetworkGroupUpdaters() {
        return networkGroupMonik;
    }

    
    public NetworkGroupMonitorchik( HashMap<String, DeviceObject> devices,     JProgressBar progressBarNetwork,
            JLabel labelDetails) {
        
        //счетчик растет и растет по мере вызова конст.
        id_Counter++;
        // Ids start at 1 and are unique per constructor call. equals and hashCode compare only
        // this id, so two monitors over the same device map still count as different.
        id = id_Counter;

        expectObjects = new ArrayList<DeviceObject>();
        results = new ArrayList<String>();

        //группа некого комплекта
        this.devices = devices;
        
        //что будем строчить и обновлять при вызове методов
        this.progressBar = progressBarNetwork;
        this.labelDetails = labelDetails;
        progressBarNetwork.setToolTipText("Детали в Найстройки-> Адрес сервера"); 
        
        progressBarNetwork.setStringPainted(true);
        progressBarNetwork.setMaximum(100);
        progressBarNetwork.setValue(100);
        progressBarNetwork.setVisible(true);
        
        //считываем текущие цвета напбара
        this.background = progressBarNetwork.getBackground();
        // The colours are read after the bar is set up. progressUpdateOk puts this background back
        // every time it reports success.
        this.foreground = progressBarNetwork.getForeground();
        
        //Send state
        if (DisplayPrefferences.isSendData()) {
            progressBar.setString("Ожидаются данные на отправку");

        } else {
            notSending();
        }
        
        //добавляем мануалли 
        networkGroupMonik.add(this);
        
        System.out.println(networkGroupMonik.size());
    }

    
    
 
    public void someGroupButtonPressed() {
        expectObjects.clear();
        results.clear();
        // This is a snapshot of the group's devices at the moment of the press. Devices added to
        // the map later are not waited for until the next reset.
        expectObjects.addAll(devices.values());
        
        System.out.println(networkGroupMonik.size());
        System.out.println("some group button pressed ->expect objects: ");
        for (DeviceObject expectObject : expectObjects) {
            System.out.println(expectObject);
        }

        System.out.println(expectObjects.size());

    }

    
    /**
     * Когда придержим что серик в джоке ошибка типа - мы ждем от него,
     * но не придержимм
     * @param obj прибор, от которого пришла ошибка
     */
    public void error(DeviceObject obj) {
        // Reports that arrive while nothing is expected are ignored. An empty devices map keeps
        // this list empty, so every report is then ignored.
        if (!expectObjects.isEmpty()) {
            System.out.println("error" + obj);
            // Only the serial number is kept, because that is what the details label lists after
            // the round.
            results.add(obj.getSerialNumber()+"");
            // Removal relies on DeviceObject equality. A device that is not in the list leaves it
            // unchanged, and the round keeps waiting.
            expectObjects.remove(obj);
            // The bar turns red at once, before the round ends. If this was the last expected
            // device, the summary calls progressUpdateError again, so the dots alternate twice.
            progressUpdateError();

            if (expectObjects.isEmpty()) {
               
                expectedOutUpdateProgressBar();
            }
        }
    }

    
    public void nextStep(DeviceObject obj) {

        if (!expectObjects.isEmpty()) {

            System.out.println("next step " + obj);
            expectObjects.remove(obj);          
            // The last reply closes the round. The summary shows green only if no error was
            // recorded during it.
            if (expectObjects.isEmpty()) {
                expectedOutUpdateProgressBar();
            }
            
        }
    }

    
  
    
    /**
     * Считаем что не шлем инфы на сервак и потому перешли в режим YELLOW текст 
     * - во избежании чтобы не перепутать состояния
     */
    public void notSending() {
       // Yellow stays distinct from the green and red round results, so disabled transfer is not
       // mistaken for either of them.
       progressBar.setForeground(YELLOW);
       progressBar.setString("Передача данных на сервер отключена.");
        
    }
    
    
    private void expectedOutUpdateProgressBar() {
        System.out.println("expected out update progressbar");

        //если ошибок нет - показываем зеленое
        if (results.isEmpty()) {
            progressUpdateOk();
            labelDetails.setText("");
        } else {
            //выводим то что было ошибки.
            progressUpdateError();
            labelDetails.setText("Ошибки:"+results.toString());
        }

        //не забыть почистить и результаты и еще добаить всех снова что ждем
        expectObjects.clear();
        results.clear();
        // Refilling with the whole group starts the next round at once, so later replies count
        // toward it without another button press.
        expectObjects.addAll(devices.values());

    }

    
    /**
     * РАД, ЧТО ПРИБОРЫ ОТВЕТИЛИ
     */
    private void progressUpdateOk() {
        String dots = "";
        // Both strings have the same number of characters and differ only in the dots, so each
        // update visibly changes the text.
        if (dotCondtion) {
            dots = "Передача данных на сервер: ОK..";
        } else {
            dots = "Передача данных на сервер: OK. ";
        }

        dotCondtion = !dotCondtion;

        progressBar.setString(dots);

        progressBar.setBackground(background);
        progressBar.setForeground(GREEN);
    }

    
    private void progressUpdateError() {
        String dots = "";

        if (dotCondtion) {
            dots = "Передача данных на сервер: Ошибка ..";
        } else {
            dots = "Передача данных на сервер: Ошибка . ";
        }
        dotCondtion = !dotCondtion;

        progressBar.setString(dots);
        
        progressBar.setForeground(RED);

    
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // This matches equals, which compares only id. For example, id 3 gives 97 * 7 + 3 = 682.
        hash = 97 * hash + this.id;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NetworkGroupMonitorchik other = (NetworkGroupMonitorchik) obj;
        if (this.id != other.id) {
            return false;
        }
        return true;
    }

}
