/*
 * Opens a profile web page inside a WebView and controls where each later navigation goes. The
 * start address is the environment config entry for the current runtime environment with a fixed
 * display suffix appended. Every navigation is intercepted: a redirectUri query parameter, when
 * present, replaces the target. Sign-in pages or a missing request send the view back to the start
 * page. The asdkReqId header carrying the client id is only sent with the start page and with URLs
 * that share its scheme, host and port.
 */
package com.valsaro.profilesdk.profile

import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.profilesdk.R

class ProfileWebViewActivity @Throws(ASDKException::class) constructor() : AppCompatActivity() {

    private var URL = "https://www.google.com"
    private var profileUrl = "PROFILE_WEBVIEW"
    /**
     * Resolved when the activity instance is constructed, before onCreate, so RunTimeVariables
     * must already hold the environment at that point.
     */
    private val startURL = EnvironmentSdkImpl.getEnvironmentConfig(RunTimeVariables.getInstance().environment, profileUrl)
    private val endURL = "&display=sdk"

    override fun onCreate(savedInstanceState: Bundle?) {

        var token : String? = null

        intent?.extras?.let {
             token = it.getString("token")
        }

        val realURL = startURL + endURL
        AsdkLog.d("Real URL is  $realURL")

        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_webview)

        val webview: WebView = findViewById(R.id.webview)

        // Sent with the initial load and with same-origin loads only; other origins get no extra
        // header.
        val header = mutableMapOf("asdkReqId" to RunTimeVariables.getInstance().clientId)

        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {

                // Follow the redirect target if present, otherwise the requested URL
                val currentURL = if (request != null) {

                    var redirectUrl = request.url.toString()

                    // Android's Uri.getQueryParameter throws on opaque URIs such as mailto:, so
                    // those skip the redirect lookup and keep their own URL.
                    val redirectParam = if (request.url.isHierarchical) request.url.getQueryParameter("redirectUri") else null

                    if(redirectParam != null){
                        redirectUrl = redirectParam
                    }
                    AsdkLog.d("Request is ${request.url}")

                    redirectUrl
                }else{
                    null
                }



                // The match is a plain substring test anywhere in the URL, so a query such as
                // ?next=signin also reloads the start page.
                if(currentURL == null || currentURL.contains("signin")){
                    webview.loadUrl(realURL, header)
                }else if (isProfileOrigin(currentURL)) {
                    webview.loadUrl(currentURL, header)
                }else {
                    webview.loadUrl(currentURL)
                }
                // Returning true tells WebView the app handled the navigation, because one of the
                // loadUrl calls above has already started it.
                return true
            }
        }

        webview.loadUrl(realURL, header)
        webview.settings.javaScriptEnabled = true
    }

    private fun isProfileOrigin(url: String): Boolean {
        val base = Uri.parse(startURL + endURL)
        val target = Uri.parse(url)
        val host = target.host ?: return false
        return host.equals(base.host, true) &&
                target.scheme != null && target.scheme.equals(base.scheme, true) &&
                target.port == base.port
    }


}
