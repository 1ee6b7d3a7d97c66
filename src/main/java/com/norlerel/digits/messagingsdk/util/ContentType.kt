/*
 * Integer codes that classify message content as text, location, URL preview, HTML, image, video,
 * audio, calendar, contact card or document, with 0 as UNKNOWN and every other kind numbered 1 to
 * 49 without gaps.
 */
package com.norlerel.digits.messagingsdk.util

class ContentType {
	companion object {
		const val UNKNOWN = 0
		const val TEXT_PLAIN = 1
		const val TEXT_LOCATION = 2
		const val URL_PREVIEW = 3
		const val TEXT_HTML = 4
		const val IMAGE_PNG = 5
		const val IMAGE_JPEG = 6
		/**
		 * JPEG content has two separate codes, 6 and 7, so a check against one of them doesn't
		 * match the other.
		 */
		const val IMAGE_JPG = 7
		const val IMAGE_GIF = 8
		const val IMAGE_STICKER = 9
		const val IMAGE_BMP = 10
		const val IMAGE_WEBP = 11
		const val IMAGE_HEIC = 12
		const val IMAGE_HEIF = 13
		const val IMAGE_WBMP = 14
		const val VIDEO_MP4 = 15
		const val VIDEO_MOV = 16
		const val VIDEO_3GP = 17
		const val VIDEO_3GPP = 18
		const val VIDEO_MKV = 19
		const val VIDEO_WMV = 20
		const val VIDEO_WEBM = 21
		const val VIDEO_AVI = 22
		const val VIDEO_FLV = 23
		const val AUDIO_MP3 = 24
		const val AUDIO_M4A = 25
		const val AUDIO_AMR = 26
		const val AUDIO_AWB = 27
		const val AUDIO_MP4 = 28
		const val AUDIO_ACC = 29
		const val AUDIO_WAV = 30
		const val AUDIO_WMA = 31
		const val AUDIO_MPEG = 32
		const val AUDIO_AIFF = 33
		const val AUDIO_OPUS = 34
		const val AUDIO_AAC = 35
		const val VCS = 36  //vCalendar
		const val VCF = 37  //vCard
		/**
		 * LOCATION (38) and TEXT_LOCATION (2) are distinct codes.
		 */
		const val LOCATION = 38
		const val DOCUMENT_PPT = 39
		const val DOCUMENT_PPTX = 40
		const val DOCUMENT_XLS = 41
		const val DOCUMENT_XLSX = 42
		const val DOCUMENT_CSV = 43
		const val DOCUMENT_DOC = 44
		const val DOCUMENT_DOCX = 45
		const val DOCUMENT_PDF = 46
		const val DOCUMENT_ZIP = 47
		const val DOCUMENT_7Z = 48
		const val DOCUMENT_TXT = 49
	}
}
