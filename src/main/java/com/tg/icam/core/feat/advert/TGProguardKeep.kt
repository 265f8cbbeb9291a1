package com.tg.icam.core.feat.advert

/**
 * Marks advert config models that are read by Gson, so their names must stay as written.
 */
interface TGProguardKeep
