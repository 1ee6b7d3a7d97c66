/*
 * Decides whether the installed app version is acceptable by comparing it with a minimum and a
 * recommended version read from the device configuration repository. getVersionProblem gets the
 * installed versionName through getCurrentVersion and turns every version string into a comparable
 * integer with serializeVersion. It then picks a VersionProblem and attaches the logout flag,
 * store link and message text from the same repository. VersionProblem is a Parcelable enum whose
 * constants carry mutable fields, so each call overwrites the fields seen by every holder of that
 * constant.
 */
package com.norlerel.digits.digits3x.system

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.logging.AppLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VersionChecker @Inject constructor(
    private val deviceConfigRepo: DeviceConfigRepository,
    @ApplicationContext private val mContext: Context
){
    private val TAG = "VersionChecker"


    /**
     * The minimum check takes priority over the recommended check. For example, current 1002003
     * with minimum 1002000 and recommended 1003000 gives BELOW_RECOMMENDED_VERSION, unless the
     * reminder timer is still running.
     */
    suspend fun getVersionProblem(): VersionProblem {
        var problem: VersionProblem
        val currentVersion = getCurrentVersion(mContext)

        val minVersion: Int = serializeVersion(deviceConfigRepo.getMinVersion())

        val recVersion = serializeVersion(deviceConfigRepo.getRecommendedApplicationVersion())
        val recVersionTimer = deviceConfigRepo.getRecVersionTimer()
        val recLastRefreshTime = deviceConfigRepo.getRecVersionLastRefreshTime()
        val logoutOnUpgrade = deviceConfigRepo.getLogoutStatus() == 1
        val appStoreUrl = deviceConfigRepo.getAppStoreLink()

        AppLog.i(TAG,"current version : $currentVersion minVersion : $minVersion rec_version : $recVersion")

        if (currentVersion < minVersion) {
            problem = VersionProblem.BELOW_MIN_VERSION
            AppLog.d(TAG, "Current version: $currentVersion; Min version: $minVersion")
        } else if (currentVersion < recVersion) {
            problem = VersionProblem.BELOW_RECOMMENDED_VERSION
            AppLog.d(TAG, "Current version: $currentVersion; Rec version: $recVersion")
            // A last refresh time of zero or less means no timer is running, so
            // BELOW_RECOMMENDED_VERSION stands. The timer is added as seconds to a millisecond
            // timestamp: a refresh at 1,000,000 with timer 60 expires at 1,060,000.
            if (recLastRefreshTime > 0) {
                val currentTime = System.currentTimeMillis()
                val expiryTime = recLastRefreshTime + recVersionTimer * 1000
                if (currentTime < expiryTime) {
                    // Rec version timer is running. Hence, rec version upgrade dialog is not shown. So, report VERSION_OK.
                    val date1 = Date(recLastRefreshTime)
                    val date2 = Date(expiryTime)
                    AppLog.d(TAG, "Upgrade dialog shown at: $date1; Expires on: $date2")
                    problem = VersionProblem.VERSION_OK
                }
            }
        } else {
            problem = VersionProblem.VERSION_OK
        }

        // Logout on upgrade only applies when below the minimum version.
        problem.logoutOnUpgrade = logoutOnUpgrade && currentVersion < minVersion
        problem.appStoreUrl = appStoreUrl
        problem.message = getMessage(problem)

        AppLog.d(TAG, "version problem = $problem")
        return problem
    }

    
    /**
     * Only the two below-version cases get text from the repository. VERSION_OK and OS_TOO_LOW
     * both yield an empty string.
     */
    suspend fun getMessage(versionProblem: VersionProblem):String{
        return when (versionProblem) {
            VersionProblem.BELOW_MIN_VERSION -> {
                deviceConfigRepo.getMinVersionText()
            }
            VersionProblem.BELOW_RECOMMENDED_VERSION -> {
                deviceConfigRepo.getRecVersionText()
            }
            else -> ""
        }
    }

    /**
     * Returns 0 when the package lookup fails. That value is below any positive minimum, so
     * getVersionProblem then reports BELOW_MIN_VERSION.
     */
    fun getCurrentVersion (context: Context): Int {
        var version = 0
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val currentVersion = pInfo.versionName
            version = serializeVersion(currentVersion)
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.e(TAG, "exception :- $e")
        }
        return version
    }

    fun serializeVersion(version: String): Int {
        var versionNum = 0
        if (version.isNotEmpty()) {
            // Each of the first three segments is worth three digits and a missing one counts 0,
            // so "1.2.3" becomes 1002003 and "1.10" (1010000) ranks above "1.9.5" (1009005).
            val split = version.split(".")
            versionNum = (0 until 3).fold(0) { num, i ->
                num * 1000 + (split.getOrNull(i)?.replace("\\D+".toRegex(), "")?.toIntOrNull() ?: 0).coerceAtMost(999)
            }
        }
        return versionNum
        }

    enum class VersionProblem: Parcelable {
        VERSION_OK,
        OS_TOO_LOW,
        BELOW_MIN_VERSION,
        BELOW_RECOMMENDED_VERSION;

        /**
         * These fields belong to the single enum instance, so they keep the values from the last
         * getVersionProblem call until it runs again.
         */
        var message = ""
        var appStoreUrl = ""
        /**
         * Makes the Java getter logoutOnUpgrade() instead of getLogoutOnUpgrade().
         */
        @get:JvmName("logoutOnUpgrade")
        var logoutOnUpgrade = false

        override fun toString(): String {
            return when (this) {
                OS_TOO_LOW -> "OS version too low."
                BELOW_MIN_VERSION -> "Below minimum version"
                BELOW_RECOMMENDED_VERSION -> "Below recommended version"
                VERSION_OK -> "Version OK"
            }
        }

        override fun describeContents()=0

        /**
         * Only the constant's name is written. message, appStoreUrl and logoutOnUpgrade do not
         * travel in the parcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int)=out.writeString(name)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VersionProblem> = object  : Parcelable.Creator<VersionProblem> {
                override fun createFromParcel(source: Parcel): VersionProblem {
                    // valueOf returns the shared constant, so the fields it shows are whatever
                    // this process last assigned to it.
                    return valueOf(source.readString()!!)
                }

                override fun newArray(size: Int):Array<VersionProblem?>  = arrayOfNulls(size)

            }
        }
    }
}
