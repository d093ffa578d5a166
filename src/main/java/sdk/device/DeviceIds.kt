/*
 * Static holder for the telephony ids, the Android id and two package version codes, filled by
 * loadDeviceIds and AuthSdkHelper.updateAppVersions.
 */
package sdk.device

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

object DeviceIds {
  var deviceId: String? = null
  var subscriberId: String? = null
  var androidId: String? = null
  var imVersionCode = 0
  var liteVersionCode = 0
  @JvmStatic
  fun loadDeviceIds(context: Context) {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    if (tm != null) {
      // A missing permission or API throws here and leaves both ids at their earlier values;
      // deviceId may be set while subscriberId is not.
      try {
        deviceId = tm.deviceId
        subscriberId = tm.subscriberId
      } catch (ignore: SecurityException) {
      } catch (ignore: NoSuchMethodError) {
      }
    }
    try {
      androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

}
