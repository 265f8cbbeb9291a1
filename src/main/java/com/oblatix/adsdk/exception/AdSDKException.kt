package com.oblatix.adsdk.exception

/** A failed ad server call: the HTTP or result code and the server's description. */
class AdSDKException(val errorCode: Int, val resultDes: String?) : Exception("$errorCode $resultDes")
