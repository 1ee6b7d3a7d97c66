package com.valsaro.exceptionhandlersdk.sdk

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.UnknownCustomException
import com.valsaro.exceptionhandlersdk.exception.UnknownServiceException
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException
import com.valsaro.exceptionhandlersdk.exception.custom.MissingInputException
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer
import com.valsaro.exceptionhandlersdk.exception.system.ParseException
import com.valsaro.exceptionhandlersdk.exception.system.SystemException
import java.io.IOException
import java.net.UnknownHostException
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ExceptionHandlerTest {

    private val handler = ExceptionHandler.getInstance()

    @Test
    fun codesGiveTheirTypeUnderBothNamesTheCallersCheck() {
        val noNetwork = handler.getCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.errorDescription)
        assertTrue(noNetwork is CustomException.NoNetworkException && noNetwork is NoNetworkException)
        assertEquals(ExceptionCode.NO_NETWORK.errorCode, noNetwork.code)

        val duplicate = handler.getCustomException(ExceptionCode.DUPLICATE_NETWORK_OPERATION, "op")
        assertTrue(duplicate is CustomException.DuplicateNetworkOperationException && duplicate is DuplicateNetworkOperationException)

        val actions = handler.getCustomException(ExceptionCode.SERVER_ACTIONS, "{}")
        assertTrue(actions is ServiceException.ServerActionsException && actions is ServerActionsException)

        // The code decides the type whichever kind was asked for.
        assertTrue(handler.getSystemException(ExceptionCode.MISSING_INPUT, "x") is MissingInputException)
        assertTrue(handler.getSystemException(ExceptionCode.NULL_VALUE, "x") is NullPointer)
        assertTrue(handler.getCustomException(ExceptionCode.TIME_NOT_AVAILABLE) is CustomException.TimeNotAvailableException)
        assertTrue(handler.getCustomException(ExceptionCode.USER_CLOSED_UI) is CustomException.RequestCanceledException)
    }

    @Test
    fun httpStatusFindsItsServiceException() {
        assertSame(ExceptionCode.BAD_REQUEST, ExceptionCode.get("400"))
        assertNull(ExceptionCode.get("418"))

        val badRequest = handler.getServiceException(ExceptionCode.get("400"), "error_code")
        assertTrue(badRequest is ServiceException.BadRequestException && badRequest is BadRequestException)
        // NalViewModel compares the code with BAD_REQUEST's to show the server's message.
        assertEquals(ExceptionCode.BAD_REQUEST.error_code, badRequest.code)
        assertTrue(handler.getServiceException(ExceptionCode.get("500"), "down") is ServiceException.ServerErrorException)

        val unknown = handler.getServiceException(ExceptionCode.get("418"), "teapot")
        assertTrue(unknown is UnknownServiceException)
        assertEquals(ExceptionCode.TMO_ERROR_UNKNOWN.errorCode, unknown.code)
        assertEquals("teapot", unknown.message)
    }

    @Test
    fun missingCodeOrMessageFallsBack() {
        val noCode = handler.getCustomException(message = "wrong message id")
        assertTrue(noCode is UnknownCustomException)
        assertEquals(ExceptionCode.TMO_ERROR_UNKNOWN.errorCode, noCode.code)
        assertEquals("wrong message id", noCode.message)
        // The user-closed text is what the login screens compare messages with.
        assertEquals("User closed UI", handler.getCustomException(ExceptionCode.USER_CLOSED_UI).message)
    }

    @Test
    fun platformExceptionsAreMappedAndKeepTheirCause() {
        val dns = UnknownHostException("no.such.host")
        val lookup = handler.getSystemException(dns, "lookup")
        assertTrue(lookup is SystemException.DNSLookupFailure)
        assertSame(dns, lookup.cause)
        assertTrue(handler.getSystemException(IOException("reset"), "io") is SDKIOException)
        assertTrue(handler.getSystemException(JSONException("bad"), "json") is ParseException)
        val own = ASDKException("1", "mine")
        assertSame(own, handler.getSystemException(own, "other"))
    }

    @Test(expected = MissingInputException::class)
    fun handleThrowsWhatGetGives() {
        handler.handleCustomException(ExceptionCode.MISSING_INPUT, "requestId cannot be null or empty")
    }

    @Test
    fun messageCanBeReplacedAfterTheFact() {
        // OperationBroker rewrites the message of an exception it passes on.
        val e: ASDKException = handler.getSystemException(ExceptionCode.PARSE, "first")
        e.message = "second"
        assertEquals("second", e.message)
        assertEquals(ExceptionCode.PARSE.errorCode + ": second", handler.getErrorDetails(e))
    }
}
