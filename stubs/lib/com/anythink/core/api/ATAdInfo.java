/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

public class ATAdInfo {
    public double getEcpm() { return 0; }

    public String getNetworkPlacementId() { return ""; }

    public int getAdSourceAdType() { return 0; }

    public String getAdSourceCustomExt() { return ""; }
}
