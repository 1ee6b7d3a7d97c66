package com.norlerel.digits.coresdk.database.model

import com.norlerel.digits.coresdk.database.daoEntity.UserLoginEntity
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity

/**
 * Either entity may be null independently, so callers check each one.
 */
data class UserProfile(
    val userProfileEntity: UserProfileEntity?, val userLoginEntity: UserLoginEntity?
)
