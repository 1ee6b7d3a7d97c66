/*
 * Room relation result pairing a nullable UserProfileEntity with the UserLoginEntity whose
 * USER_USN equals its UNIQUE_SESSION_NUMBER.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.Embedded
import androidx.room.Relation
import com.norlerel.digits.coresdk.database.daoEntity.UserLoginEntity
import com.norlerel.digits.coresdk.database.daoEntity.UserProfileEntity

data class UserProfile(
    @Embedded val userProfileEntity: UserProfileEntity?,
    @Relation(parentColumn = UserProfileEntity.UNIQUE_SESSION_NUMBER, entityColumn = UserLoginEntity.USER_USN)
    val userLoginEntity: UserLoginEntity?
)
