package com.ixdevex.icam.core.common.mmkv

/** The MMKV property delegate under the package the core modules import it from. */
typealias MMKVDelegates<T> = com.tg.ad.core.common.mmkv.MMKVDelegates<T>
