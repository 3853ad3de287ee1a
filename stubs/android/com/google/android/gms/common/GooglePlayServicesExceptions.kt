// Stand-in for Google Play services' availability errors.
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException(val errorCode: Int) : Exception()

class GooglePlayServicesRepairableException(message: String) : Exception(message)
