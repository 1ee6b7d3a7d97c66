/*
 * Robolectric tests of the KeyAgentImpl singleton. Stored key pairs are reused until cleared. A DH
 * public key decodes back to the same value in each of three encodings. Pairs generated from a
 * shared secret match when the secrets match. The agent is fetched in a property initializer,
 * which runs before the init block, so the context reaches AsdkContextProvider after getInstance
 * but before any test method uses the agent.
 */
package com.valsaro.popsigning

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyAgentImplTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val agent = KeyAgentImpl.getInstance()

    init {
        // The SDK's entry point hands its context on this way.
        AsdkContextProvider.context = context
    }

    @Test
    fun storedPairIsReusedUntilCleared() {
        // Two getKeyPair calls without an alias must give the same public key; after
        // clearAllKeyPair a fresh pair is made, so its key differs from the first.
        val first = agent.getKeyPair(context)
        assertArrayEquals(first.public.encoded, agent.getKeyPair(context).public.encoded)
        agent.clearAllKeyPair(context)
        assertFalse(first.public.encoded.contentEquals(agent.getKeyPair(context).public.encoded))
    }

    @Test
    fun encodedPublicKeyDecodesToTheSameKey() {
        val pair = agent.getKeyPair(context, "dat")
        // Each encoding name goes to both encodeDHPublicKey and decodeDHPublicKey for the alias
        // "dat".
        for (encoding in listOf("NODE_JS_COMPATIBLE", "HEX", "BASE64")) {
            val decoded = agent.decodeDHPublicKey(agent.encodeDHPublicKey("dat", encoding), encoding)
            // Only the DH public value y is compared, and the encoding name is the assertion
            // message, so a failure shows which format broke.
            assertEquals(encoding, (pair.public as javax.crypto.interfaces.DHPublicKey).y, decoded.y)
        }
    }

    @Test
    fun theSameSharedSecretGivesTheSamePair() {
        // The aliases all differ, yet a and b share "secret", so matching public keys show the
        // pair follows from the secret, while c's different secret gives a different key.
        val a = agent.generateKeyPair(context, "a", "secret")
        val b = agent.generateKeyPair(context, "b", "secret")
        val c = agent.generateKeyPair(context, "c", "other")
        assertArrayEquals(a.public.encoded, b.public.encoded)
        assertFalse(a.public.encoded.contentEquals(c.public.encoded))
    }
}
