package com.weldedor.android.xmediator.core.internal

internal interface AdvertisingLogger {
    // The message is built only when it is logged
    fun log(message: () -> String)
}
