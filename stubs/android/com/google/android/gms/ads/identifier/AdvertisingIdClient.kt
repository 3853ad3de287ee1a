// Stand-in for Google Play services' advertising id client: this device's id is one made for the
// running process.
package com.google.android.gms.ads.identifier

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.util.UUID

class AdvertisingIdClient {
    class Info(private val id: String) {
        fun getId(): String = id
    }

    companion object {
        private val deviceAdId = UUID.randomUUID().toString()

        @JvmStatic
        @Throws(IOException::class, GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class)
        fun getAdvertisingIdInfo(context: Context): Info = Info(deviceAdId)
    }
}
