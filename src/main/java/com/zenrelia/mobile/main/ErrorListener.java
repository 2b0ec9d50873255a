/*
 * Receives errors reported through DeviceInfo, logs the event source as a Throwable and consumes
 * the event; the application argument is not kept.
 */
package com.zenrelia.mobile.main;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.ProgressCallback;

final class ErrorListener implements ActionListener
{
    ErrorListener(final CardzApplication app) {
    }
    
    public final void onAction(final ActionEvent event) {
        ProgressCallback.logError((Throwable) event.getSource());
        event.consume();
    }
}
