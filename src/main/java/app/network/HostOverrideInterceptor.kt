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
    private var environment: String? = null

    init {
        setHost(pfe.environment())
    }

    fun refreshHost() {
        setHost(pfe.environment())
    }

    fun setHost(baseUrl: String) {
        environment = baseUrl
    }

    override fun getKoin(): Koin = SdkKoinContext.koin()

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Resolved at each request, so the setting that points every environment at this machine
        // applies once it is set; scheme, host and port all come from it. An unparseable URL
        // leaves the request as it is.
        EnvironmentUrls.resolveBaseUrl(environment).toHttpUrlOrNull()?.let { base ->
            val newUrl = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
            request = request.newBuilder().url(newUrl).build()
        }
        return chain.proceed(request)
    }
}
