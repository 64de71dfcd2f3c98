/*
 * An empty package-private class with no fields or methods.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

class SelectScheduleTaskView$1 {
}
