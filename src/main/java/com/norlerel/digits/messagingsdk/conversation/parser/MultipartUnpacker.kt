package com.norlerel.digits.messagingsdk.conversation.parser

import android.util.Base64
import android.util.Base64InputStream
import com.norlerel.digits.messagingsdk.file.model.FileInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.Utils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import org.apache.james.mime4j.codec.QuotedPrintableInputStream
import org.apache.james.mime4j.parser.AbstractContentHandler
import org.apache.james.mime4j.parser.MimeStreamParser
import org.apache.james.mime4j.stream.BodyDescriptor
import org.apache.james.mime4j.stream.Field
import org.apache.james.mime4j.stream.MimeConfig

/*
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: application/vnd.gsma.botmessage.v1.0+json

{
	"message": {
		"layout": "cards"
	}
}
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: text/plain; charset=UTF-8

Sure! Pick one of these vehicles to deliver your item:
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: application/vnd.gsma.botcard.v1.0+json
Content-Disposition: attachment; handling=optional; size=1858

{
	"card": {
		"cardContent": {
			"media": {
				"fileSize": "503552",
				"mediaUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"thumbnailUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"mediaHeight": 265,
				"mediaWidth": 444
			},
			"description": "Infiniti Q60",
			"title": "Only 4 left!",
			"rcsDetails": {
				"expiryTimestamp": "2021-08-03T01:48:00+0000",
				"theme": "warm"
			}
		}
	}
}
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: application/vnd.gsma.botcard.v1.0+json
Content-Disposition: attachment; handling=optional; size=1819

{
	"card": {
		"cardContent": {
			"media": {
				"fileSize": "416922",
				"mediaHeight": 265,
				"mediaWidth": 444
			},
			"description": "Infiniti Q60",
			"title": "Only 4 left!",
			"rcsDetails": {
				"expiryTimestamp": "2021-08-03T01:48:00+0000",
				"theme": "warm"
			}
		}
	}
}
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: application/vnd.gsma.botcard.v1.0+json
Content-Disposition: attachment; handling=optional; size=1241

{
	"card": {
		"cardContent": {
			"media": {
				"fileSize": "503552",
				"mediaUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"thumbnailUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"mediaHeight": 265,
				"mediaWidth": 444
			},
			"description": "Infiniti Q60",
			"title": "Only 4 left!",
			"rcsDetails": {
				"expiryTimestamp": "2021-08-03T01:48:00+0000",
				"suggestions": [
					{
						"reply": {
							"displayText": "DO",
							"postback": {
								"data": "I like it"
							},
							"icon": "ICON_UNSPECIFIED",
							"type": "text"
						}
					}
				],
				"theme": "warm"
			}
		}
	}
}
--48929a28-5ce7-4a81-8fad-2c328137caf1
Content-Type: application/vnd.gsma.botcard.v1.0+json
Content-Disposition: attachment; handling=optional; size=1222

{
	"card": {
		"cardContent": {
			"media": {
				"fileSize": "503552",
				"mediaUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"thumbnailUrl": "https://www.gsma.com/newsroom/wp-content/uploads/12.02_RCS_UP_image_1640-444x265.jpg",
				"mediaHeight": 265,
				"mediaWidth": 444
			},
			"description": "Infiniti Q60",
			"title": "Only 4 left!",
			"rcsDetails": {
				"expiryTimestamp": "2021-08-03T01:48:00+0000",
				"suggestions": [
					{
						"reply": {
							"displayText": "BUY",
							"postback": {
								"data": "I like it"
							},
							"icon": "ICON_UNSPECIFIED",
							"type": "text"
						}
					}
				],
				"theme": "warm"
			}
		}
	}
}
--48929a28-5ce7-4a81-8fad-2c328137caf1--*/
class MultipartUnpacker(
    encodedContent: String?,
        fileName : String?,
        fileType : String?,
) {
    private var content : String?
    private var filename : String? = null
    init {
        if (fileName != null) {
            filename = Utils.removeSpecialChars(fileName)
        }
        content = encodedContent
    }

    fun unpackMultipart() : ArrayList<FileInfo> {
        MsgSdkLog.d(TAG, "unpackMultipart $content")
        // Content wrapped in {}, [] or () loses its first and last characters, so "{body}" becomes
        // "body" before MIME parsing.
        if (content != null && (content!!.startsWith("{") || content!!.startsWith("[") || content!!.startsWith("("))) {
            content = content!!.substring(1..content!!.length - 2)
        }
        MsgSdkLog.d(TAG, "unpackMultipart 1 $content")
        if (content == null) return ArrayList()
        val handler = MultipartHandler(FileUtils.getMediaStorageFile(), filename)
        val parser = MimeStreamParser(MimeConfig.DEFAULT)
        parser.setContentHandler(handler)

        // Kotlin's toByteArray() encodes as UTF-8.
        val data : InputStream = ByteArrayInputStream(content!!.toByteArray())
        try {
            parser.parse(data)
        } finally {
            try {
                data.close()
            } catch (e : Exception) {
                MsgSdkLog.e(TAG, "unpackMultipart", e)
            }
        }
        // Parts come back in the order their bodies were written; skipped JSON parts leave no
        // entry.
        return handler.mParts
    }

    /**
     * The parser calls body() once for each leaf part, and every call that isn't skipped appends
     * one FileInfo to mParts.
     */
    private inner class MultipartHandler(
            private val mFolder: File?,
            fileName : String?,
    ) : AbstractContentHandler() {
        var mParts : ArrayList<FileInfo> = ArrayList()
        private var mFileName : String? = null
        init {
            if (fileName != null) {
                mFileName = Utils.removeSpecialChars(fileName)
            }
        }

        override fun startHeader() {
            MsgSdkLog.d(TAG, "MultipartHandler: startHeader: ")
        }

        override fun field(field: Field) {
            MsgSdkLog.d(TAG, "MultipartHandler: field: $field")
        }

        override fun body(body: BodyDescriptor, input: InputStream) {
            MsgSdkLog.d(TAG, "MultipartHandler: body: $body")
            var mimeType : String? = body.mimeType
            if (mimeType != null) {
                // Only types starting with "application/json" are skipped. Types such as
                // "application/vnd.gsma.botcard.v1.0+json" don't match, so they are still written
                // to files.
                if (mimeType.startsWith("application/json")) {
                    MsgSdkLog.d("==>>", "mimetype  ignored" + body.mimeType)
                    return
                }
            }
            var generatedFileName : String? = null
            if (mFolder != null) {
                // Every part uses the same base name, and the name is chosen from what the folder
                // holds at that moment. A null mFileName becomes the text "null" through
                // toString().
                generatedFileName = FileUtils.getAvailableFileName(mFolder, mFileName.toString())
            }

            MsgSdkLog.d(TAG, "mimetype ${body.mimeType}")
            MsgSdkLog.d(TAG, "filename $generatedFileName")
            val file = File(mFolder, generatedFileName)
            if (!file.exists()) {
                file.createNewFile()
            }
            var data  = input
            // Base64 and quoted-printable bodies are decoded while being copied; any other
            // transfer encoding is written byte for byte.
            when {
                "base64".equals(body.transferEncoding, ignoreCase = true) -> {
                    data = Base64InputStream(data, Base64.DEFAULT)
                }
                "quoted-printable".equals(body.transferEncoding, ignoreCase = true) -> {
                    data = QuotedPrintableInputStream(data)
                }
            }
            val output = FileOutputStream(file)
            // Close failures are logged and not rethrown, so the part is still recorded after a
            // failed close.
            try {
                copyStream(data, output)
            } finally {
                try {
                    output.close()
                } catch (e : Exception) {
                    MsgSdkLog.e(TAG, "MultipartHandler: body: ", e)
                }
                try {
                    data.close()
                } catch (e : Exception) {
                    MsgSdkLog.e(TAG, "MultipartHandler: body: ", e)
                }
            }
            // The size is read after the file is closed, so it counts the decoded bytes on disk.
            // The MIME type fills two fields.
            mParts.add(FileInfo(
                body.mimeType,
                file.length().toString(),
                file.absolutePath,
                generatedFileName,
                body.mimeType
            ))
        }

        /**
         * Copies in 1024-byte chunks until read() returns -1, writing only the rLen bytes each
         * read returned.
         */
        fun copyStream(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(1024)
            var rLen = 0
            while (input.read(buffer).also { rLen = it } != -1) {
                output.write(buffer, 0, rLen)
            }
        }
    }

    companion object {
        private const val TAG = "MultipartUnpacker"
    }
}
