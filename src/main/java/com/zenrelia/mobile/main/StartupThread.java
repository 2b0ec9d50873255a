/*
 * Background thread started by launchStartScreen when screenIndex is nonzero. It yields, fetches
 * and stores the app id through connectToServer, then hides the waiting indicator.
 */
package com.zenrelia.mobile.main;

import unnamed.BaseScreen;

final class StartupThread extends Thread
{
    private final CardzApplication app;
    
    StartupThread(final CardzApplication app) {
        this.app = app;
    }
    
    @Override
    public final void run() {
        this.yield();
        CardzApplication.connectToServer(this.app);
        BaseScreen.hideWaiting();
    }
}
