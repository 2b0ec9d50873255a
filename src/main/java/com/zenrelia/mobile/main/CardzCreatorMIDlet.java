/*
 * The first startApp builds the application through CardzApplication.launch. A startApp after
 * pauseApp only clears the paused flag, so the application is not built twice.
 */
package com.zenrelia.mobile.main;

import javax.microedition.midlet.MIDlet;

public class CardzCreatorMIDlet extends MIDlet {

    private boolean paused;

    public CardzCreatorMIDlet() {
        this.paused = false;
    }

    public void startApp() {
        if (this.paused) {
            this.paused = false;
        } else {
            CardzApplication.launch(this);
        }
    }

    public void pauseApp() {
        this.paused = true;
    }

    public void destroyApp(final boolean destroy) {
    }
}
