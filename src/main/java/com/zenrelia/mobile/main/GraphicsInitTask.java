/*
 * Runnable that the application constructor starts on a new thread, so initGraphics and then
 * launchStartScreen run with the splash screen as the progress display.
 */
package com.zenrelia.mobile.main;

import unnamed.SplashScreen;

final class GraphicsInitTask implements Runnable
{
    private final SplashScreen splashScreen;
    private final CardzApplication app;
    
    GraphicsInitTask(final CardzApplication app, final SplashScreen splashScreen) {
        this.app = app;
        this.splashScreen = splashScreen;
    }
    
    public final void run() {
        this.app.initGraphics(this.splashScreen);
    }
}
