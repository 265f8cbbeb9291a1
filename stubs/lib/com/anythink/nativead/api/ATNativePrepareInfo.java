/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.nativead.api;

import android.view.View;
import java.util.List;

public class ATNativePrepareInfo {
    public void setParentView(View v) { }
    public void setTitleView(View v) { }
    public void setDescView(View v) { }
    public void setIconView(View v) { }
    public void setMainImageView(View v) { }
    public void setCtaView(View v) { }
    public void setAdLogoView(View v) { }
    public void setCloseView(View v) { }
    public void setClickViewList(List<View> v) { }
}
