/*
 * Resource set loaded from /uires/default.res; initGraphics installs it as the application
 * resources.
 */
package com.zenrelia.mobile.main;

import unnamed.MessageSender;

public final class DefaultResources extends MessageSender {
    public DefaultResources() {
        super("/uires/default.res", false);
    }
}
