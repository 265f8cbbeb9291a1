package com.ixdevex.icam.feat.advert_topon

/** The bundled mediation app id and key, used where the advert config gives none. */
class TopOnConfig {
    val appId: String = "YOUR_TOPON_APP_ID"
    val appKey: String = "YOUR_TOPON_APP_KEY"
}
