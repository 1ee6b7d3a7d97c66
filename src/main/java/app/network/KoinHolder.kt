package app.network

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent

/**
 * The app's own Koin application (not the global context), made once by DmsProvider.
 */
object KoinInstanceHolder {
    var instance: KoinApplication? = null
}

object KoinAppHolder {
    lateinit var app: KoinApplication
}

/**
 * Declares the app's Koin application: the Android context and the network module.
 */
class KoinAppConfig(private val context: Context) : (KoinApplication) -> Unit {
    override fun invoke(app: KoinApplication) {
        app.androidContext(context)
        app.modules(NetworkConfig.networkModule)
    }
}

/**
 * Resolves against KoinAppHolder's application; reading it before DmsProvider ran throws.
 */
object KoinHolder : KoinComponent {
    override fun getKoin(): Koin = KoinAppHolder.app.koin

    fun koin(): Koin = getKoin()
}

typealias SdkKoinContext = KoinHolder

/**
 * Runs block against the app's Koin.
 */
fun <T> koinComponent(block: Koin.() -> T): T = KoinHolder.koin().block()
