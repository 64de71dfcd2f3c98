/*
 * Stand-in for JIDE's com.jidesoft.combobox.DateComboBox (a commercial JIDE class that no public
 * registry serves), written from this project's callers only. A text field showing the date in
 * the set format, plus a popup button opening a month calendar (with a time spinner when the time
 * is displayed, and an optional "None" button). Picking a day, pressing Enter or leaving the field
 * sets the date; every change of the date fires an ActionEvent to the action listeners.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Text in the field is committed by Enter, losing focus, getDate and opening the popup: text equal
 * to the formatted date is ignored, blank text clears the date only while the None button is shown
 * (otherwise the text is restored), and other text is parsed with a non-lenient clone of the
 * current format, reverting on a parse error. setDate keeps its own copy and fires one
 * "dateChanged" event only when the value differs. The format is the one set, else the model's
 * date format, with the model's time format appended when time is displayed and the pattern has no
 * "H". Each popup builds a new calendar: a row of weekday names starting at the locale's first
 * day, then 42 cells offset by the first day's weekday, so a month starting on Wednesday with
 * Sunday first leaves 3 blanks. Picking combines year, month and day, clamped to the month's
 * length, with the spinner's time of day.
 */
public class DateComboBox extends JPanel {

    private DateModel dateModel;
    private DateFormat format;
    private Date date;
    private boolean timeDisplayed;
    private boolean showNoneButton = true;
    private final JTextField editor = new JTextField();
    private final JButton popupButton = new BasicArrowButton(SwingConstants.SOUTH);
    private final EventListenerList actionListeners = new EventListenerList();

    public DateComboBox() {
        this(new DefaultDateModel());
    }

    public DateComboBox(DateModel dateModel) {
        super(new BorderLayout());
        this.dateModel = dateModel == null ? new DefaultDateModel() : dateModel;
        add(editor, BorderLayout.CENTER);
        add(popupButton, BorderLayout.EAST);
        editor.addActionListener(e -> commitText());
        editor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
        popupButton.addActionListener(e -> showPopup());
    }

    public void setDateModel(DateModel dateModel) {
        this.dateModel = dateModel == null ? new DefaultDateModel() : dateModel;
        updateText();
    }

    public void setFormat(DateFormat format) {
        this.format = format;
        updateText();
    }

    public void setTimeDisplayed(boolean timeDisplayed) {
        this.timeDisplayed = timeDisplayed;
        updateText();
    }

    public void setShowNoneButton(boolean showNoneButton) {
        this.showNoneButton = showNoneButton;
    }

    public AbstractButton getPopupButton() {
        return popupButton;
    }

    public void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
        popupButton.setEnabled(enabled);
    }

    public boolean requestFocusInWindow() {
        return editor.requestFocusInWindow();
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(ActionListener.class, listener);
    }

    /** The date shown; text typed but not yet committed is taken first if it parses. */
    public Date getDate() {
        commitText();
        return date == null ? null : new Date(date.getTime());
    }

    public void setDate(Date newDate) {
        Date old = date;
        date = newDate == null ? null : new Date(newDate.getTime());
        updateText();
        if (old == null ? date != null : !old.equals(date)) {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dateChanged");
            for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
                l.actionPerformed(event);
            }
        }
    }

    private DateFormat currentFormat() {
        if (format != null) {
            return format;
        }
        DateFormat f = dateModel.getDateFormat();
        if (timeDisplayed && f instanceof SimpleDateFormat && dateModel.getTimeFormat() != null
                && !((SimpleDateFormat) f).toPattern().contains("H")) {
            return new SimpleDateFormat(((SimpleDateFormat) f).toPattern() + " " + dateModel.getTimeFormat());
        }
        return f;
    }

    private void updateText() {
        editor.setText(date == null ? "" : currentFormat().format(date));
        editor.setForeground(null);
    }

    private void commitText() {
        String text = editor.getText().trim();
        String shown = date == null ? "" : currentFormat().format(date);
        if (text.equals(shown)) {
            return;
        }
        if (text.length() == 0) {
            if (showNoneButton) {
                setDate(null);
            } else {
                updateText();
            }
            return;
        }
        try {
            DateFormat f = (DateFormat) currentFormat().clone();
            f.setLenient(false);
            setDate(f.parse(text));
        } catch (ParseException e) {
            updateText();
        }
    }

    private void showPopup() {
        if (!isEnabled()) {
            return;
        }
        commitText();
        JPopupMenu popup = new JPopupMenu();
        popup.add(new CalendarPanel(popup));
        popup.show(this, 0, getHeight());
    }

    /** The month view in the popup. */
    private class CalendarPanel extends JPanel {
        private final JPopupMenu popup;
        private final Calendar month = Calendar.getInstance();
        private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
        private final JPanel days = new JPanel(new GridLayout(7, 7, 1, 1));
        private final JSpinner time = new JSpinner(new SpinnerDateModel());

        CalendarPanel(JPopupMenu popup) {
            super(new BorderLayout(2, 2));
            this.popup = popup;
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            Date start = date == null ? new Date() : date;
            month.setTime(start);
            time.setValue(start);
            time.setEditor(new JSpinner.DateEditor(time, dateModel.getTimeFormat() == null ? "HH:mm:ss"
                    : dateModel.getTimeFormat()));

            JPanel head = new JPanel(new BorderLayout());
            JButton prev = new JButton("<");
            JButton next = new JButton(">");
            prev.setMargin(new java.awt.Insets(0, 4, 0, 4));
            next.setMargin(new java.awt.Insets(0, 4, 0, 4));
            prev.addActionListener(e -> {
                month.add(Calendar.MONTH, -1);
                fill();
            });
            next.addActionListener(e -> {
                month.add(Calendar.MONTH, 1);
                fill();
            });
            head.add(prev, BorderLayout.WEST);
            head.add(monthLabel, BorderLayout.CENTER);
            head.add(next, BorderLayout.EAST);
            add(head, BorderLayout.NORTH);
            add(days, BorderLayout.CENTER);

            JPanel foot = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
            if (timeDisplayed) {
                foot.add(time);
                JButton ok = new JButton("OK");
                ok.addActionListener(e -> pick(month.get(Calendar.YEAR), month.get(Calendar.MONTH),
                        date == null ? 1 : dayOf(date)));
                foot.add(ok);
            }
            JButton today = new JButton("Today");
            today.addActionListener(e -> {
                Calendar now = Calendar.getInstance();
                time.setValue(now.getTime());
                pick(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            });
            foot.add(today);
            if (showNoneButton) {
                JButton none = new JButton("None");
                none.addActionListener(e -> {
                    popup.setVisible(false);
                    setDate(null);
                });
                foot.add(none);
            }
            add(foot, BorderLayout.SOUTH);
            fill();
        }

        private int dayOf(Date d) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c.get(Calendar.DAY_OF_MONTH);
        }

        private void fill() {
            days.removeAll();
            monthLabel.setText(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
            String[] names = new DateFormatSymbols().getShortWeekdays();
            int first = month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
            }
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            int lead = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar selected = Calendar.getInstance();
            if (date != null) {
                selected.setTime(date);
            }
            for (int i = 0; i < 42; i++) {
                int day = i - lead + 1;
                if (day < 1 || day > max) {
                    days.add(new JLabel());
                    continue;
                }
                JButton b = new JButton(String.valueOf(day));
                b.setMargin(new java.awt.Insets(1, 1, 1, 1));
                b.setPreferredSize(new Dimension(30, 20));
                if (date != null && selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                        && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                        && selected.get(Calendar.DAY_OF_MONTH) == day) {
                    b.setForeground(Color.BLUE);
                }
                final int d = day;
                b.addActionListener(e -> pick(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d));
                days.add(b);
            }
            days.revalidate();
            days.repaint();
            popup.pack();
        }

        /** Sets the date to that day, at the spinner's time of day. */
        private void pick(int year, int monthIndex, int day) {
            Calendar t = Calendar.getInstance();
            t.setTime((Date) time.getValue());
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, monthIndex, 1);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, t.get(Calendar.SECOND));
            popup.setVisible(false);
            setDate(c.getTime());
        }
    }
}
