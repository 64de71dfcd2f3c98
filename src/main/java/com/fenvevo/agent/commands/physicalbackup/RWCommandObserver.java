/*
 * Appends the string form of each notification from an observed Observable to the Swing text area
 * given at construction.
 */
package com.fenvevo.agent.commands.physicalbackup;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextArea;

/**
 * 将收到的通知内容追加到文本区域
 */

public class RWCommandObserver implements Observer{

    private JTextArea textArea;

    public RWCommandObserver(JTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Text is appended with no separator, so successive messages run together unless they end
        // with a line break.
        textArea.append(arg.toString());
    }
}
