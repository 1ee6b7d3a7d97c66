/*
 * Runs SDK setup when Android creates this provider, which happens at process start before the
 * application's onCreate. It creates the Koin application once and shares it through
 * KoinAppHolder. It then sets system properties for the tinylog directory, file name and version
 * name. The query, type, insert, delete and update methods return null or -1 and do no data work.
 */
package com.valsaro.dsdk.sdk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.network.KoinAppConfig
import app.network.KoinAppHolder
import app.network.KoinInstanceHolder
import org.koin.dsl.koinApplication
import java.io.File

class DmsProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.let { ctx ->
            if (KoinInstanceHolder.instance == null)
                KoinInstanceHolder.instance =
                    koinApplication(KoinAppConfig(ctx))
            KoinInstanceHolder.instance?.let { KoinAppHolder.app = it }
            // The directory is read from SdkConfig.LOG_FILE_PATH as it stands at this point, so
            // changing that value later does not move it.
            System.setProperty(
                "tinylog.directory",
                File(
                    ctx.getExternalFilesDir(SdkConfig.LOG_FILE_PATH),
                    ""
                ).absolutePath
            )

            System.setProperty(
                "tinylog.fileName",
                "DMSSDKLogs"
            )
            System.setProperty(
                "tinylog.versionName",
                "1.1.4"
            )
        }

        return false
    }

    override fun query(
        p0: Uri,
        p1: Array<out String>?,
        p2: String?,
        p3: Array<out String>?,
        p4: String?
    ): Cursor? {
        return null
    }

    override fun getType(p0: Uri): String? {
        return null
    }

    override fun insert(p0: Uri, p1: ContentValues?): Uri? {
        return null
    }

    override fun delete(p0: Uri, p1: String?, p2: Array<out String>?): Int {
        return -1
    }

    override fun update(p0: Uri, p1: ContentValues?, p2: String?, p3: Array<out String>?): Int {
        return -1
    }
}
