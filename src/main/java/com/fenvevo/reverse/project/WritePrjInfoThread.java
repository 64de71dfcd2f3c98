/*
 * A Runnable whose run calls cancelAction on the given MigrationProgressPage with the preview-page
 * constant. Any exception goes to Handler.handleException with this class's logger, so run never
 * throws it.
 */
package com.fenvevo.reverse.project;

import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;

import org.apache.log4j.Logger;

/**
 * Runs the page's cancelAction for the migration preview page off the caller's thread.
 */
public class WritePrjInfoThread implements Runnable {
    private static Logger log = Logger.getLogger(WritePrjInfoThread.class);
    MigrationProgressPage mainFrame=null;
    
    public WritePrjInfoThread( MigrationProgressPage mainframe ) {
        mainFrame = mainframe;
    }
    
    public void run() {
        try {
            mainFrame.cancelAction(MigrationConstants.MIGRATION_PREVIEW_PAGE);
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }
}
