package com.valsaro.kahuna.logging.util

import org.junit.Assert.assertEquals
import org.junit.Test

class LoggingMaskUtilTest {

    @Test
    fun maskMsisdnShowsOnlyTheLastFourDigits() {
        assertEquals("tel:+*******1234", LoggingMaskUtil.maskMsisdn("tel:+12065551234"))
        assertEquals("sip:+*******1234@ims.example", LoggingMaskUtil.maskMsisdn("sip:+12065551234@ims.example"))
        // Short codes would be shown whole by a last-four rule, so all their digits go.
        assertEquals("***", LoggingMaskUtil.maskMsisdn("611"))
        // Without digits there is nothing to keep: masked as text.
        assertEquals("a*****", LoggingMaskUtil.maskMsisdn("anonym"))
    }

    @Test
    fun maskTextKeepsOnlyTheFirstCharacter() {
        assertEquals("J*********", LoggingMaskUtil.maskText("John Smith"))
        assertEquals("**", LoggingMaskUtil.maskText("Jo"))
        assertEquals("", LoggingMaskUtil.maskText(""))
    }

    @Test
    fun maskUrlKeepsOnlySchemeHostAndPort() {
        assertEquals(
            "https://host.example/***",
            LoggingMaskUtil.maskUrl("https://user:secret@host.example/users/+12065551234?token=abc")
        )
        assertEquals("http://host.example:8080", LoggingMaskUtil.maskUrl("http://host.example:8080/"))
        // Ids and relative paths are not URLs with a host: masked as text.
        assertEquals("a*********", LoggingMaskUtil.maskUrl("ab-1234567"))
        assertEquals("f*********", LoggingMaskUtil.maskUrl("file:///sd"))
    }

    @Test
    fun maskEmailAddressKeepsTheDomain() {
        assertEquals("j*******@example.com", LoggingMaskUtil.maskEmailAddress("john.doe@example.com"))
        assertEquals("n*****", LoggingMaskUtil.maskEmailAddress("nobody"))
    }

    @Test
    fun dontMaskAndNullPassTheValueThrough() {
        val masks = listOf(
            LoggingMaskUtil::maskMsisdn,
            LoggingMaskUtil::maskText,
            LoggingMaskUtil::maskUrl,
            LoggingMaskUtil::maskEmailAddress
        )
        masks.forEach { mask ->
            assertEquals("tel:+12065551234", mask("tel:+12065551234", true))
            assertEquals("null", mask(null, false))
        }
    }
}
