package com.norlerel.digits.digits3x.data

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.messagingsdk.util.ContentType

/**
 * The getter builds a new array on every access. Order is irrelevant because callers only test
 * membership.
 */
val ContentType.Companion.AUDIOS
    get() = arrayOf(
        35,
        29,
        33,
        26,
        27,
        25,
        24,
        32,
        34,
        30,
        31,
    )

val ContentType.Companion.VIDEOS
    get() = arrayOf(
        17,
        18,
        22,
        23,
        19,
        16,
        15,
        28,
        21,
        20,
    )
val ContentType.Companion.IMAGES
    get() = arrayOf(
        6,
        10,
        8,
        12,
        13,
        7,
        5,
        9,
        14,
        11,
    )

val ContentType.Companion.DOCUMENTS
    get() = arrayOf(
        39,
        40,
        41,
        42,
        43,
        44,
        45,
        46,
        47,
        48,
        49,
    )

val ContentType.Companion.imagesAndVideos: Array<Int>
    get() {
        return IMAGES + VIDEOS
    }

val ContentType.Companion.FILE_FORMATS: Array<Int>
    get() {
        // Code 37 is added on its own, outside the four groups.
        return IMAGES + VIDEOS + AUDIOS + DOCUMENTS + 37

    }


fun ContentType.Companion.isAudio(contentType: Int?): Boolean {
    // A null contentType never matches, since the array holds no nulls.
    return AUDIOS.contains(contentType)
}

fun ContentType.Companion.isVideo(contentType: Int?): Boolean {
    return VIDEOS.contains(contentType)
}

fun ContentType.Companion.isImage(contentType: Int?): Boolean {
    return IMAGES.contains(contentType)
}

fun ContentType.Companion.isImageOrVideo(contentType: Int?): Boolean {
    return isImage(contentType) || isVideo(contentType)
}


/**
 * The getter returns a fresh array on each read.
 */
val MessagesEntity.Contract.ERROR_STATUS: Array<Int>
    get() = arrayOf(
        18,
        37,
        38
    )
