/*
 * Holds one conference call participant's display and call state; name, image, status, start time
 * and the linked stored participant entity can change after construction.
 */
package com.norlerel.digits.digits3x.data

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity

data class ConferenceParticipant(
    var mName: String?,
    val mUri: String?,
    val mId: String? = "",
    val mDescription: String? = "",
    var mImageUrl: String? = "",
    val mIsInvited: Boolean = false,
    var mStatus: String? = "",
    val mIsSelected: Boolean = false,
    val mWaveMode: String = "",
    var startTime: Long = 0L,
    var participantEntity: ParticipantsEntity? = null
)
