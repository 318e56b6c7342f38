/*
 * Plain carrier with public fields: the constructor sets the two flags, and the traffic strings
 * are left for the sender to set.
 */
package com.valtavo.vpnlib;

/**
 * A connection state for a screen, with the traffic it carried; onResume marks one raised by the
 * screen's own resume.
 */
public class ConnectEvent {
    public boolean isConnect;
    public boolean onResume;
    public String in = "";
    public String out = "";

    public ConnectEvent(boolean isConnect, boolean onResume) {
        this.isConnect = isConnect;
        this.onResume = onResume;
    }
}
