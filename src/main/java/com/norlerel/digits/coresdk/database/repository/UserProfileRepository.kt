/*
 * Keeps one user-profile record and one user-login record behind suspend getters and setters,
 * using the two DAOs supplied by the DataBaseProvider. Most setters read the combined UserProfile
 * from userProfileDao.getUserProfile(), change fields on its nested profile or login entity, and
 * write that entity back through the matching DAO's update. When the profile or the nested entity
 * is missing, those setters do nothing, while setTokens and setPushToken create the missing
 * records instead. Every method except updateFreshLoginStatus suspends and must be called from a
 * coroutine. Tokens, names, email and the native line go through maskText with isDebugBuild()
 * before they are logged.
 */
package com.norlerel.digits.coresdk.database.repository

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginDao
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginEntity
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileDao
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity
import com.norlerel.digits.coresdk.database.model.UserProfile
import com.norlerel.digits.coresdk.logging.Logger.isDebugBuild
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds only the two DAOs, taken from the provider once at construction. No field values are
 * cached, so each getter queries the database again and sees the latest write.
 */
class UserProfileRepository(dbProvider: DataBaseProvider) {

    private val TAG = "UserProfileRepository"

    private val userProfileDao: UserProfileDao = dbProvider.userProfileDao()
    private val userLoginDao : UserLoginDao = dbProvider.userLoginDao()

    //UserProfile:

    suspend fun insertInUserProfile(userProfileEntity: UserProfileEntity): Long {
        // Logs the entity and returns the DAO's Long result unchanged; the other five single-table
        // wrappers below follow the same pattern with delete and update returning Int.
        SdkLog.d(TAG, "insertInUserProfile() userProfileEntity=$userProfileEntity")
        return userProfileDao.insert(userProfileEntity)
    }
    suspend fun deleteFromUserProfile(userProfileEntity: UserProfileEntity): Int {
        SdkLog.d(TAG, "deleteFromUserProfile() userProfileEntity=$userProfileEntity")
        return userProfileDao.delete(userProfileEntity)
    }
    suspend fun updateUserProfile(userProfileEntity: UserProfileEntity): Int {
        SdkLog.d(TAG, "updateUserProfile() userProfileEntity=$userProfileEntity")
        return  userProfileDao.update(userProfileEntity)
    }

    //UserLogin:

    suspend fun insertInUserLogin(userLoginEntity: UserLoginEntity) : Long{
        SdkLog.d(TAG, "insertInUserLogin() userLoginEntity=$userLoginEntity")
        return userLoginDao.insert(userLoginEntity)
    }
    suspend fun deleteFromUserLogin (userLoginEntity: UserLoginEntity) : Int{
        SdkLog.d(TAG, "deleteFromUserLogin() userLoginEntity=$userLoginEntity")
        return userLoginDao.delete(userLoginEntity)
    }
    suspend fun updateUserLogin(userLoginEntity: UserLoginEntity) : Int {
        SdkLog.d(TAG, "updateUserLogin() userLoginEntity=$userLoginEntity")
        return userLoginDao.update(userLoginEntity)
    }

    //insert to userProfile and userLogin
    suspend fun insertData(uniqueSessionNumber:String?) {

        // Creates one row in each table sharing the same usn, with every other field left at its
        // constructor default. A null usn is passed through unchanged, and the profile row is
        // written before the login row.
        SdkLog.d(TAG, "insertData() uniqueSessionNumber=$uniqueSessionNumber")

        // Pass uniqueSessionNumber, others as defaults
        val userNumberEntry = UserProfileEntity(

            usn = uniqueSessionNumber
        )
        insertInUserProfile(userNumberEntry)

        val firstTimeLogin = UserLoginEntity(
            usn = uniqueSessionNumber
        )
        insertInUserLogin(firstTimeLogin)
    }

    //Get full userProfiledata from db
    suspend fun getUserProfile(): UserProfile? {
        // also logs the looked-up value, including null when no row exists, and returns it
        // unchanged.
        return userProfileDao.getUserProfile().also {
            SdkLog.d(TAG, "getUserProfile() $it")
        }
    }

    suspend fun getUserLoginData() : UserLoginEntity? {
        // Reads the login table directly through userLoginDao, unlike the field getters below,
        // which reach the login entity through the combined profile query.
        return userLoginDao.getUserLoginData().also {
            SdkLog.d(TAG, "getUserLogin() $it")
        }
    }

    //Store daas responce in user login table
    suspend fun setTokens(usn : String? , daasAccessToken : String? , refreshToken : String?, expiryTime : Int , elapsedTime : Int){
        SdkLog.d(TAG,"setTokens() usn = $usn , dassAccessToken = " +
                "${maskText(daasAccessToken, isDebugBuild())} , refreshToken = " +
                "${maskText(refreshToken, isDebugBuild())} , expiryTime = " +
                "$expiryTime , elapsedTime = $elapsedTime")

        // Three paths. With no stored profile, a fresh profile and login pair is inserted through
        // insertIntoUserProfile. Otherwise the existing entity objects are reused, so their other
        // fields survive: a login row holding deviceId "d1" keeps "d1" after this call, because
        // apply only overwrites usn and the four token fields. A missing nested entity is replaced
        // by a newly built one.
        val profile : UserProfile? =  getUserProfile()
        if(profile == null){
            val userProfileEntity = UserProfileEntity(
                usn = usn
            )
            val userLoginEntity = UserLoginEntity(
                usn = usn , daasAccessToken = daasAccessToken , daasRefreshToken = refreshToken , daasExpiryTime = expiryTime ,
                daasTokenElapsedTime = elapsedTime)
            insertIntoUserProfile(userProfileEntity,userLoginEntity)
        } else {
            val userprofileEntity = profile.userProfileEntity?.apply {
                this.usn = usn
            } ?: UserProfileEntity(usn = usn)
            // The reused entity goes through insert rather than update, so the outcome for the row
            // already stored depends on how the DAO's insert handles conflicts.
            insertInUserProfile(userprofileEntity)

            val userLoginEntity = profile.userLoginEntity?.apply {
                this.usn = usn
                this.daasAccessToken = daasAccessToken
                this.daasRefreshToken = refreshToken
                this.daasExpiryTime = expiryTime
                this.daasTokenElapsedTime = elapsedTime
            } ?: UserLoginEntity(usn = usn, daasAccessToken = daasAccessToken,
                daasRefreshToken = refreshToken, daasExpiryTime = expiryTime,
                daasTokenElapsedTime = elapsedTime)
            insertInUserLogin(userLoginEntity)
        }
    }

    //Store consumer Profile
    suspend fun setConsumerProfile(firstName:String?,lastName:String?,email:String?){
        SdkLog.d(TAG,"setConsumerProfile() firstName = ${maskText(firstName, isDebugBuild())} , " +
                "lastName = ${maskText(lastName, isDebugBuild())} , " +
                "email = ${maskText(email, isDebugBuild())}")

        // Queries the DAO directly, so unlike getUserProfile this lookup is not logged. When there
        // is no profile or no nested profile entity, the names and email are dropped without any
        // write.
        val profile = userProfileDao.getUserProfile()
        if(profile!=null){
            profile.userProfileEntity?.apply {
                this.firstName = firstName
                this.lastName = lastName
                this.email = email
                // Inside apply, this is the profile entity, and the Int returned by update is
                // discarded because apply yields the receiver.
                userProfileDao.update(this)
            }

        }
    }

    //Get usn from user login table
    suspend fun getUsnFromUserLoginTable() : String? {
        // The usn comes from the nested login entity, not the profile entity. Null is returned
        // when the profile or its login entity is absent, as well as when the stored usn is null.
        val profile = userProfileDao.getUserProfile()
        val usn = profile?.userLoginEntity?.usn
        SdkLog.d(TAG,"getUsnFromUserLoginTable() usn = $usn")
        return usn
    }

    //Set deviceId
    suspend fun setDeviceId(deviceId: String?) {
        SdkLog.d(TAG,"setDeviceId() deviceId = $deviceId")
        val profile = userProfileDao.getUserProfile()
        // Only updates an existing login row; nothing is created when the row is missing, so the
        // device id is silently lost in that case.
        profile?.userLoginEntity?.apply {
            this.deviceId = deviceId
            userLoginDao.update(this)
        }
    }

    //get deviceId
    suspend fun getDeviceId(): String? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        val deviceId = profile?.userLoginEntity?.deviceId
        SdkLog.d(TAG,"getDeviceId() deviceId = $deviceId")
        return deviceId
    }

    //get daas access token from user login table
    suspend fun getDaasAccessToken() : String? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        val daasAccessToken = profile?.userLoginEntity?.daasAccessToken
        // The elvis only gives maskText a non-null argument for the log line; the value returned
        // to the caller stays null when no token is stored.
        SdkLog.d(TAG, "getDaasAccessToken() daasToken = ${maskText(daasAccessToken ?: "", isDebugBuild())}")
        return daasAccessToken
    }

    suspend fun getRefreshToken() : String? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        val daasRefreshToken = profile?.userLoginEntity?.daasRefreshToken
        SdkLog.d(TAG, "getDaasAccessToken() daasRefreshToken = ${maskText(daasRefreshToken ?: "", isDebugBuild())}")
        return daasRefreshToken
    }


    //Get expire time from user login table
    suspend fun getDaasExpireTime() : Int? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        // Null here means no profile or no login entity was found, since the value is read through
        // the same two nullable links as the other getters.
        val expireTime = profile?.userLoginEntity?.daasExpiryTime
        SdkLog.d(TAG, "getDaasExpireTime() expireTime = $expireTime")
        return expireTime
    }

    suspend fun getDaasTokenElapsedTime() : Int? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        val elapsedTime = profile?.userLoginEntity?.daasTokenElapsedTime
        SdkLog.d(TAG, "getDaasTokenElapsedTime() elapsedTime = $elapsedTime")
        return elapsedTime
    }

    suspend fun setWrgEnumeration(wrgEnumeration:String){
        SdkLog.d(TAG,"setWrgEnumeration() wrgEnumeration = $wrgEnumeration")
        val profile = userProfileDao.getUserProfile()
        // Like setDeviceId, this only updates an existing login row and writes nothing when it is
        // absent.
        profile?.userLoginEntity?.apply {
            this.wrgEnumeration = wrgEnumeration
            userLoginDao.update(this)
        }
    }
    suspend fun getWrgEnumeration() : String?{
        val profile = userProfileDao.getUserProfile()
        val wrgEnumeration = profile?.userLoginEntity?.wrgEnumeration
        SdkLog.d(TAG,"getWrgEnumeration() wrgEnumeration = $wrgEnumeration")
        return wrgEnumeration
    }
    suspend fun setWsChannelUrl(wsChannelUrl:String){
        SdkLog.d(TAG,"setWsChannelUrl() wsChannelUrl = $wsChannelUrl")
        val profile = userProfileDao.getUserProfile()
        profile?.userLoginEntity?.apply {
            this.channelUrl = wsChannelUrl
            userLoginDao.update(this)
        }
    }
    suspend fun getWsChannelUrl() : String?{
        val profile = userProfileDao.getUserProfile()
        val wsChannelUrl = profile?.userLoginEntity?.channelUrl
        SdkLog.d(TAG,"getWsChannelUrl() wsChannelUrl = $wsChannelUrl")
        return wsChannelUrl
    }
    suspend fun getUserId(): String? {
        val profile: UserProfile? = userProfileDao.getUserProfile()
        // Reads roleUserId from the profile entity rather than the login entity; nothing in this
        // class ever writes that field.
        val userId = profile?.userProfileEntity?.roleUserId
        SdkLog.d(TAG,"getUserId() userId = $userId")
        return userId
    }

    /**
      To store userLogoutError and userLogoutStatus in the user login table.
     */
    suspend fun setUserLogoutData(userLogoutError: String?, userLogoutStatus:String?) {
        SdkLog.d(TAG,"setUserLogoutData() userLogoutError = $userLogoutError, userLogoutStatus = $userLogoutStatus")
        val profile = userProfileDao.getUserProfile()
        // Both logout fields are written together and saved with one update call, so a reader
        // never sees only one of them changed.
        profile?.userLoginEntity?.apply {
            this.userLogoutError = userLogoutError
            this.userLogoutStatus = userLogoutStatus
            userLoginDao.update(this)
        }
    }
    suspend fun getUserLogoutError() : String?{
        val profile = userProfileDao.getUserProfile()
        val userLogoutError = profile?.userLoginEntity?.userLogoutError
        SdkLog.d(TAG,"getUserLogoutError() userLogoutError = $userLogoutError")
        return userLogoutError
    }
    suspend fun getUserLogoutStatus() : String?{
        val profile = userProfileDao.getUserProfile()
        val userLogoutStatus = profile?.userLoginEntity?.userLogoutStatus
        SdkLog.d(TAG,"getUserLogoutStatus() userLogoutStatus = $userLogoutStatus")
        return userLogoutStatus
    }

    /**Store pushToken in user login table */
    suspend fun setPushToken(pushToken : String?){
        SdkLog.d(TAG,"setPushToken() pushToken = ${maskText(pushToken ?: "", isDebugBuild())}")

        // The run branch executes only when the apply chain yields null, meaning there is no
        // profile or no login entity, because apply returns its non-null receiver otherwise.
        val profile = userProfileDao.getUserProfile()
        profile?.userLoginEntity?.apply {
            this.pushToken = pushToken
            userLoginDao.update(this)
        } ?: run {
            // Example: a profile entity with usn "abc" but no login row leads to inserting a login
            // row with usn "abc" and the push token. With no profile, no profile entity or a null
            // usn, the else branch inserts both records with an empty usn.
            val usn = profile?.userProfileEntity?.usn
            if (usn != null) {
                val userLoginEntity = UserLoginEntity(
                    usn = usn,
                    pushToken = pushToken
                )
                userLoginDao.insert(userLoginEntity)
            } else {
                val userProfileEntity = UserProfileEntity( usn = "")
                val userLoginEntity = UserLoginEntity( usn = "", pushToken = pushToken)
                userProfileDao.insert(userProfileEntity)
                userLoginDao.insert(userLoginEntity)
            }
        }
    }

    suspend fun getPushToken() : String?{
        val profile = userProfileDao.getUserProfile()
        val pushToken = profile?.userLoginEntity?.pushToken
        SdkLog.d(TAG,"getPushToken() pushToken = ${maskText(pushToken ?: "", isDebugBuild())}")
        return pushToken
    }

    /**Store daas URL in user login table */
    suspend fun setDaasUrl(daasUrl:String?) {
        SdkLog.d(TAG,"setDaasUrl() daasUrl = $daasUrl")
        val profile = userProfileDao.getUserProfile()
        profile?.userLoginEntity?.apply {
            this.daasUrl = daasUrl
            userLoginDao.update(this)
        } ?: run {
            // Unlike setPushToken, a missing login row is only logged as an error and no row is
            // created.
            SdkLog.e(TAG, "setDaasUrl() userLogin is null. Not saving DaaS URL.")
        }
    }
    suspend fun getDaasUrl() : String?{
        val profile = userProfileDao.getUserProfile()
        val daasUrl = profile?.userLoginEntity?.daasUrl
        SdkLog.d(TAG,"getDaasUrl() daasUrl = $daasUrl")
        return daasUrl
    }

    //Insert or update accessToken and refreshToken in user login table
    private suspend fun insertOrUpdateTokenInUserLoginTable(
        userProfile: UserProfile?,
        usn : String?,
        daasAccessToken: String?,
        refreshToken: String?
    ) {
        SdkLog.d(TAG,"insertOrUpdateTokenInUserLoginTable()")

        // Does nothing when userProfile is null. An existing login entity has only its two token
        // fields replaced and is updated; otherwise a new login row is inserted with usn and both
        // tokens.
        userProfile?.let {
            SdkLog.d(TAG, "insertOrUpdateUserLoginData() userProfile = $it")

            val userLoginEntity = it.userLoginEntity?.apply {
                SdkLog.d(TAG, "insertOrUpdateUserLoginData() userLogin = $this")
                this.daasAccessToken = daasAccessToken
                this.daasRefreshToken = refreshToken
                userLoginDao.update(this)
            } ?: run {
                UserLoginEntity(
                    usn = usn ,
                    daasAccessToken = daasAccessToken ,
                    daasRefreshToken = refreshToken
                ).run {
                    userLoginDao.insert(this)
                }
            }
        }
    }

    //common function to insert data in both tables.
    private suspend fun insertIntoUserProfile(
        userProfileEntity: UserProfileEntity,
        userLoginEntity: UserLoginEntity) {
        SdkLog.d(TAG,"insertIntoUserProfile() userProfileEntity = $userProfileEntity")
        SdkLog.d(TAG,"insertIntoUserProfile() userLoginEntity = $userLoginEntity")
        // The profile row is inserted before the login row, matching the order used by insertData
        // and setPushToken.
        userProfileDao.insert(userProfileEntity)
        userLoginDao.insert(userLoginEntity)
    }

    /**Get client mode from user profile*/
    suspend fun getIsCellularMode(): Int {
        SdkLog.d(TAG, "getIsCellularMode()")

        // Falls back to 0 when there is no profile or profile entity, so a missing record reads
        // the same as a stored 0.
        return userProfileDao.getUserProfile()?.userProfileEntity?.isCellularMode ?: 0
    }

    suspend fun getIsCellularModeFallback(): Int {
        SdkLog.d(TAG, "getIsCellularModeFallback()")

        return userProfileDao.getUserProfile()?.userProfileEntity?.isCellularModeFallback ?: 0
    }

    /**Set client mode */
    suspend fun setClientMode(
        isCellularMode : Boolean = false,
        isCellularModeFallback: Boolean = false
    ){
        SdkLog.d(TAG,"setClientMode() isCellularMode = $isCellularMode, isCellularModeFallback = $isCellularModeFallback")

        val userProfile = userProfileDao.getUserProfile()
        // Booleans are stored as 1 or 0. Calling setClientMode(isCellularMode = true) writes 1 and
        // 0, while a call with no arguments writes 0 to both fields. Nothing is written when no
        // profile exists.
        if (userProfile != null) {
            userProfile.userProfileEntity?.apply {
                this.isCellularMode = if (isCellularMode) 1 else 0
                this.isCellularModeFallback = if (isCellularModeFallback) 1 else 0
                userProfileDao.update(this)
            }
        }
    }

    /**functions to update and get nativeLine*/
    suspend fun updateNativeLine(nativeLine : String?) : Int?{
        SdkLog.d(TAG,"updateNativeLine() nativeLine: ${maskText(nativeLine ?: "", isDebugBuild())}")

        // run, unlike apply, yields the update's Int row count, so the result is null only when
        // there is no profile or profile entity.
        return userProfileDao.getUserProfile()?.userProfileEntity?.run{
            this.nativeLine = nativeLine
            userProfileDao.update(this)
        }
    }

    suspend fun getNativeLine(): String{
        SdkLog.d(TAG,"getNativeLine()")

        // Returns an empty string rather than null when no profile, entity or native line is
        // stored.
        return userProfileDao.getUserProfile()?.userProfileEntity?.nativeLine ?: ""
    }

    fun updateFreshLoginStatus(status: Int) {
        SdkLog.d(TAG, "updateFreshLoginStatus(), status:$status")
        // Not a suspend function. Each call launches a new coroutine in its own scope on the IO
        // dispatcher and returns before the write happens. Two quick calls run concurrently, so
        // their completion order and the final stored status are not guaranteed.
        CoroutineScope(Dispatchers.IO).launch {
            // Reads the login row from the login table directly and skips the update when none
            // exists.
            getUserLoginData()?.apply {
                this.freshLoginStatus = status
                updateUserLogin(this)
            }
        }
    }

}
