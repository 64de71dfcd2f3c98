/*
 * Collects every notification from an observed object into one buffer, appending each argument's
 * toString and a comma, and returns the accumulated text on request.
 */
package com.fenvevo.engine.concurrency;

import java.util.Observable;
import java.util.Observer;

public class ColumnMappingObserver implements Observer {
    
    private StringBuffer message = new StringBuffer();
    
    /**
     * 获取Message
     * @return Message
     */
    public String getMessage() {
        return message.toString();
    }

    /**
     * 更新Message
     */
    @Override
    public void update(Observable observable, Object o) {
        message.append(o.toString() + ",");
    }
}
