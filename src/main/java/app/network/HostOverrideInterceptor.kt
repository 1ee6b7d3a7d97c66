package app.network

import app.prefs.AppConfig
import environment.EnvironmentUrls
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

class HostOverrideInterceptor(val pfe: AppConfig) : Interceptor, KoinComponent {
    @Volatile
    private var host: String? = null

    init {
        setHost(pfe.environment())
    }

    fun refreshHost() {
        setHost(pfe.environment())
    }

    fun setHost(baseUrl: String) {
        // An unparseable URL clears the override, so requests keep their own host.
        host = EnvironmentUrls.resolveBaseUrl(baseUrl).toHttpUrlOrNull()?.host
    }

    override fun getKoin(): Koin = SdkKoinContext.koin()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        host?.let { override ->
            val newUrl = request.url.newBuilder().host(override).build()
            request = request.newBuilder().url(newUrl).build()
        }
        return chain.proceed(request)
    }
}
