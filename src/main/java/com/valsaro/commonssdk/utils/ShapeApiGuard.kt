/*
 * Configures an APIGuard instance for one environment. initApiGuard picks a config file name and a
 * mode string from the environment and the runtime clientId. It then initializes the guard with
 * the application and a callback that only logs. initApiGuard must run before the exposed apiGuard
 * is used.
 */
package com.valsaro.commonssdk.utils

import android.app.Application
import android.content.Context
import com.talradex.APIGuard
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.Environment
import java.io.IOException
import java.security.cert.Certificate
import timber.log.Timber

class ShapeApiGuard(private val context: Context, private val environment: Environment) {
    val apiGuard = APIGuard()

    private val agCallbackInterface: APIGuard.Callback = object : APIGuard.Callback {
        override fun log(status: String) {
            Timber.i("ShapeUtil logAGMessage: %s", status)
        }

        @Throws(IOException::class)
        override fun checkCertificates(list: List<Certificate>, s: String) {
            Timber.i("ShapeUtil Check certificates: %s", s)
        }
    }

    fun initApiGuard() {
        // Only PROD gets the prod file. Every other environment, STAGING2 included, uses the ppd
        // file.
        val serverConfiguration =
            when (environment) {
                Environment.PROD -> {
                    "shape_config_prod.json"
                }
                else -> {
                    "shape_config_ppd.json"
                }
            }

        val mode = when (environment) {
            // For example, PROD with clientId "TMOApp" gives "prod_tmoapp", and PROD with any
            // other clientId gives "prod".
            Environment.PROD -> if (RunTimeVariables.getInstance().clientId == "TMOApp") "prod_tmoapp" else "prod"
            Environment.PPD -> if (RunTimeVariables.getInstance().clientId == "TMOApp") "qa_tmoapp" else "qa"
            Environment.PPD2 -> "qa"
            Environment.STAGING2 -> "uat"
            else -> "default"
        }

        apiGuard.initialize(
            context.applicationContext as Application, agCallbackInterface,
            serverConfiguration,
            2,
            mode
        )
    }
}
