package unnamed

/**
 * Common Constants
 *
 */
object CommonSDKConstants {

    // SDK tag, including the SDK version
    const val SDK_TAG: String = "_COMMON_SDK_6.2.5.0_"
}
