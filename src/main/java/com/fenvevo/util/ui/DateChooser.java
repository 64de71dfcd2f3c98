/*
 * JIDE date combo box preset to show date and time to the minute, start at the current moment,
 * hide its None button and fix its sizes; main opens a demo frame.
 */
package com.fenvevo.util.ui;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateModel;
import com.jidesoft.combobox.DefaultDateModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * 
 * DateChooser 日期选择组件。
 * 
 */
public class DateChooser extends DateComboBox implements Serializable {

    private static final long serialVersionUID = 6470596479373794828L;
    /**
     * Created by the field initializer before either constructor body runs and installed by init,
     * so a DateModel passed to the second constructor is replaced by this one.
     */
    DefaultDateModel model = new DefaultDateModel();

    public DateChooser() {
        super();
        init();
    }

    public DateChooser(DateModel dateModel) {
        super(dateModel);
        init();
    }

    /**
     * The model is configured before setDateModel installs it; setTimeDisplayed(true) then goes
     * through the override below, which sets the display format and size.
     */
    private void init() {
        model.setTimeFormat("HH:mm");
        // The model gets the locale's default date-time format, while the text shown in the box
        // comes from the pattern set in setTimeDisplayed.
        model.setDateFormat(DateFormat.getDateTimeInstance());
        setDateModel(model);
        setDate(Calendar.getInstance().getTime());
        setTimeDisplayed(true);
        setShowNoneButton(false);
        // The popup button is held at 18 by 25 pixels, the same height as the field.
        this.getPopupButton().setMinimumSize(new Dimension(18, 25));
        this.getPopupButton().setPreferredSize(new Dimension(18, 25));
    }

    @Override
    public void setTimeDisplayed(boolean timeDisplayed) {

        // Width follows the format: 142 pixels for the 16-character "yyyy-MM-dd HH:mm", 90 for the
        // 10-character date alone; the height is 25 either way.
        if (timeDisplayed) {
            this.setFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
            this.setMinimumSize(new Dimension(142, 25));
            this.setPreferredSize(new Dimension(142, 25));
        } else {
            this.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
            this.setMinimumSize(new Dimension(90, 25));
            this.setPreferredSize(new Dimension(90, 25));
        }
        super.setTimeDisplayed(timeDisplayed);
    }

    /**
     * Demo: replaces every Font-valued look-and-feel default with 12-point Dialog, then shows two
     * choosers in the top row, the second read-only, one at the bottom and a 20 by 10 table in the
     * centre.
     */
    public static void main(String s[]) {
        try {
            Font font = new Font("Dialog", Font.PLAIN, 12);
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();

            for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
                Object key = keys.nextElement();
                Object value = UIManager.get(key);

                if (value instanceof Font) {
                    UIManager.put(key, font);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JFrame frame = new JFrame("DateChooser Demo");
        JPanel p = new JPanel();

        p.add(new JLabel("From:"));
        p.add(new DateChooser());
        p.add(new JLabel("To:"));

        DateChooser box = new DateChooser();

        box.setEditable(false);
        p.add(box);
        frame.getContentPane().add(p, BorderLayout.NORTH);
        frame.getContentPane().add(new DateChooser(), BorderLayout.SOUTH);

        JTable table = new JTable(20, 10);
        Component editorComponent = new DateChooser();

        ((JComponent) editorComponent).setBorder(null);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane sp = new JScrollPane(table);

        frame.getContentPane().add(sp, BorderLayout.CENTER);
        frame.setSize(600, 400);

        java.awt.Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the frame: on a 1920 by 1080 screen a 600 by 400 frame lands at (660, 340).
        frame.setLocation((d.width - frame.getWidth()) / 2,
                (d.height - frame.getHeight()) / 2);

        frame.setVisible(true);
    }
}
