/*
 * Settings an app supplies once through VpnManager.setConfig; each method is read again whenever
 * its value is needed.
 */
package com.valtavo.vpnlib;

/**
 * What the app gives the VPN: the apps kept out of it, and the status notification's icons and the
 * screen it opens.
 */
public interface VpnNotifyConfig {
    String[] getDisableAppList();

    int getConnectedIcon();

    int getNotConnectedIcon();

    Class getActivity();
}
