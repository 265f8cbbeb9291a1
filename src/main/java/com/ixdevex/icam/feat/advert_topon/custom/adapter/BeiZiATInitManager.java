package com.ixdevex.icam.feat.advert_topon.custom.adapter;

import android.content.Context;

import com.beizi.fusion.BeiZis;
import com.ixdevex.icam.feat.advert.AdvertSdkConfig;
import com.ixdevex.icam.feat.advert_beizi.BeiziController;
import com.ixdevex.icam.feat.advert_beizi.BeiziInitParameters;

/**
 * Starts the BeiZi SDK for the BeiZi custom adapter, once per process (shared with the BeiZi
 * platform's own initializer through BeiziInitParameters).
 */
public final class BeiZiATInitManager {
    private static final BeiZiATInitManager INSTANCE = new BeiZiATInitManager();

    private BeiZiATInitManager() {
    }

    public static BeiZiATInitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK(Context context, String appId) {
        if (BeiziInitParameters.INSTANCE.getInitSdk()) {
            return;
        }
        BeiZis.init(context.getApplicationContext(), appId,
                new BeiziController(new AdvertSdkConfig(BeiziInitParameters.INSTANCE.getIndividuationEnabled(), false)));
        BeiziInitParameters.INSTANCE.setInitSdk(true);
    }
}
