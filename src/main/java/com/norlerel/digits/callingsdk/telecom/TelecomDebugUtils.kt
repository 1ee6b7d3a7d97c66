package com.norlerel.digits.callingsdk.telecom

import android.net.Uri
import android.os.Bundle
import android.telecom.ConnectionRequest
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import java.io.FileDescriptor
import java.io.PrintWriter
import java.io.StringWriter

object TelecomDebugUtils {

    /**
     * Interface used to allow elements to dump data to the logs.
     */
    interface Dumpable {
        fun dump(fd: FileDescriptor?, writer: PrintWriter, args: Array<String>?)
    }

    private const val TAG: String = "TelecomDebugUtils"

    /**
     * Converts a {@link Dumpable} object to a string and dumps the output to the logs.
     * @param dumpable {@link Dumpable} to convert.
     */
    fun dumpToLog(dumpable: Dumpable) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // No descriptor or arguments are passed, so implementations must accept nulls and write
        // only to the writer.
        dumpable.dump(null, pw, null)
        val logData = sw.toString()
        CallingSdkLog.d(TAG, logData)
        pw.close()
        try {
            sw.close()
        } catch (e: Exception) {
            // Not a file, irrelevant
        }
    }

    /**
     * Converts the {@link ConnectionRequest} to a string representation safe for logging
     * purposes.
     *
     * @param request The ConnectionRequest.
     * @return String representation.
     */
    fun connectionRequestToString(request: ConnectionRequest?): String {
        if (request == null) {
            return "null"
        }
        return try {
            request.toString() // This might throw a NPE down in the parcel code.
        } catch (e: NullPointerException) {
            // The fallback uses only the address and extras. A null address formats Uri.EMPTY
            // instead of being masked.
            return String.format(
                "ConnectionRequest %s %s",
                if (request.address == null) Uri.EMPTY else uriToLogSafeString(
                    request.address.toString()
                ),
                bundleToString(request.extras)
            )
        }
    }

    /**
     * Converts a {@link Bundle} object to a string representation safe for logging purposes.
     *
     * @param bundle The Bundle.
     * @return String representation.
     */
    fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            // A null bundle gives an empty string, not "Bundle[]".
            return ""
        }

        val sb = StringBuilder()
        sb.append("Bundle[")
        for (key in bundle.keySet()) {
            sb.append(key)
            sb.append("=")
            if ("android.telecom.extra.INCOMING_CALL_ADDRESS" == key
                || "android.telecom.extra.UNKNOWN_CALL_HANDLE" == key
            ) {
                // Only these two keys are masked. Every other value is appended through its own
                // string form.
                sb.append(uriToLogSafeString(bundle.get(key)))
            } else {
                sb.append(bundle.get(key))
            }
            // The separator follows every entry, so output ends with ", ]", as in "Bundle[a=1, ]".
            sb.append(", ")
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Converts a {@link Uri} to a string representation safe for logging purposes.
     *
     * @param handle The Uri to convert.
     * @return String representation of the Uri.
     */
    private fun uriToLogSafeString(handle: Any?): String {
        if (handle == null) {
            return ""
        }

        val uri = handle.toString()
        val out = StringBuilder()
        // Every character except '-', '@' and '.' becomes 'x', so length and separators survive
        // but content does not. For example, "a.b@c" gives "x.x@x".
        for (c in uri) {
            when (c) {
                '-',
                '@',
                '.' -> out.append(c)
                else -> out.append('x')
            }
        }
        return out.toString()
    }

    /**
     * Converts a {@link TelecomManager#PRESENTATION_*} constant to an {@link String} for logging.
     */
    fun addressPresentationToString(presentation: Int): String {
        when (presentation) {
            1    /*TelecomManager.PRESENTATION_ALLOWED*/ -> return "PRESENTATION_ALLOWED"
            2    /*TelecomManager.PRESENTATION_RESTRICTED*/ -> return "PRESENTATION_RESTRICTED"
            3    /*TelecomManager.PRESENTATION_UNKNOWN*/ -> return "PRESENTATION_UNKNOWN"
            4    /*TelecomManager.PRESENTATION_PAYPHONE*/ -> return "PRESENTATION_PAYPHONE"
            else -> {
                CallingSdkLog.e(TAG, ("addressPresentationToString() Unknown address " +
                        "presentation=" + presentation))
                // Unmatched values are logged as errors and return "UNKNOWN", which differs from
                // "PRESENTATION_UNKNOWN" for 3.
                return "UNKNOWN"
            }
        }
    }
}
