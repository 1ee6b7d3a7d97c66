package com.valsaro.asdkcommons.ntp

import android.os.SystemClock
import android.util.Log
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Simple SNTP client class for retrieving network time.
 */
object SntpClientImpl : SntpClient {
    private const val TAG = "SntpClient"
    private const val NTP_PORT = 123
    private const val NTP_MODE_CLIENT = 3
    private const val NTP_VERSION = 3

    // Number of seconds between Jan 1, 1900 and Jan 1, 1970
    // 70 years plus 17 leap days
    private const val OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L

    /**
     * Sends an SNTP request to the given host and processes the response.
     *
     * @param host      host name of the server.
     *
     * @param timeout   network timeout in milliseconds.
     */
    @Throws(ASDKException::class)
    override fun requestTime(
        host: String,
        timeout: Int,
    ) = flow {
        AsdkLog.v("requestTime(String host, int timeout)")
        // The inner flow emits one TimeInfo, so this emits a single time value.
        requestTimeInfo(host, timeout).collect {
            emit(it.time)
        }
    }

    @Throws(TimeoutCancellationException::class)
    override fun requestTimeInfo(
        host: String,
        timeout: Int,
    ): Flow<TimeInfo> =
        flow {
            // The whole exchange is capped at 6000 ms whatever timeout is given. Going past it
            // throws TimeoutCancellationException from the flow.
            withTimeout(6000) {
                var reference: Long = 0
                var time: Long = 0
                var roundTripTime: Long = 0
                // use closes the socket even when the lookup, send or receive throws.
                DatagramSocket().use { socket ->
                    socket.soTimeout = timeout
                    // Name lookup can block, and it throws UnknownHostException if the host cannot
                    // be resolved.
                    val address = InetAddress.getByName(host)
                    // The same buffer is used for the request and the response, so the reply
                    // overwrites the request bytes.
                    val buffer = ByteArray(NTP_PACKET_SIZE)
                    val request = DatagramPacket(buffer, buffer.size, address, NTP_PORT)

                    // set mode = 3 (client) and version = 3
                    // mode is in low 3 bits of first byte
                    // version is in bits 3-5 of first byte
                    buffer[0] = (NTP_MODE_CLIENT or (NTP_VERSION shl 3)).toByte()

                    // get current time and write it to the request packet
                    val requestTime = System.currentTimeMillis()
                    // elapsedRealtime is monotonic, so wall-clock changes during the exchange do
                    // not skew the measured interval.
                    val requestTicks = SystemClock.elapsedRealtime()
                    writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime)
                    socket.send(request)

                    // read the response
                    val response = DatagramPacket(buffer, buffer.size)
                    socket.receive(response)
                    val responseTicks = SystemClock.elapsedRealtime()
                    // This is request time plus the monotonic delta. For example, 1,000,000 plus
                    // 120 elapsed gives 1,000,120.
                    val responseTime = requestTime + (responseTicks - requestTicks)

                    // extract the results
                    val originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET)
                    val receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET)
                    val transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET)
                    // Time the server held the packet is excluded. For example, 120 ms elapsed
                    // with the server holding it for 20 ms gives 100.
                    roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime)

                    // receiveTime = originateTime + transit + skew
                    // responseTime = transmitTime + transit - skew
                    // clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime))/2
                    //             = ((originateTime + transit + skew - originateTime) +
                    //                (transmitTime - (transmitTime + transit - skew)))/2
                    //             = ((transit + skew) + (transmitTime - transmitTime - transit + skew))/2
                    //             = (transit + skew - transit + skew)/2
                    //             = (2 * skew)/2 = skew
                    val clockOffset = (receiveTime - originateTime + (transmitTime - responseTime)) / 2

                    // save our results - use the times on this side of the network latency
                    // (response rather than request time)
                    time = responseTime + clockOffset
                    // Callers can advance time later by adding elapsedRealtime minus this
                    // reference.
                    reference = responseTicks
                    Log.i("SNTP", time.toString())
                }

                // The socket is already closed here, and exactly one TimeInfo is emitted per
                // collection.
                emit(TimeInfo(time, reference, roundTripTime))
            }
        }.flowOn(singleIoDispatcher)

    /**
     * Reads an unsigned 32 bit big endian number from the given offset in the buffer.
     */
    private fun read32(
        buffer: ByteArray,
        offset: Int,
    ): Long {
        AsdkLog.v("reading 32 bit for the offset... %d", offset)
        // Bytes are signed, so each one is mapped back to 0..255 below. For example, 0xFF read as
        // -1 becomes 255, which keeps the result within 0..4294967295.
        val i0 = buffer[offset].toInt()
        val i1 = buffer[offset + 1].toInt()
        val i2 = buffer[offset + 2].toInt()
        val i3 = buffer[offset + 3].toInt()

        // convert signed bytes to unsigned values
        return ((if (i0 and 0x80 == 0x80) (i0 and 0x7F) + 0x80 else i0).toLong() shl 24) +
            ((if (i1 and 0x80 == 0x80) (i1 and 0x7F) + 0x80 else i1).toLong() shl 16) +
            ((if (i2 and 0x80 == 0x80) (i2 and 0x7F) + 0x80 else i2).toLong() shl 8) +
            if (i3 and 0x80 == 0x80) (i3 and 0x7F) + 0x80 else i3
    }

    /**
     * Reads the NTP time stamp at the given offset in the buffer and returns
     * it as a system time (milliseconds since January 1, 1970).
     */
    internal fun readTimeStamp(
        buffer: ByteArray,
        offset: Int,
    ): Long {
        AsdkLog.v("readTimeStamp for a given offset: %d", offset)
        val seconds = read32(buffer, offset)
        val fraction = read32(buffer, offset + 4)
        AsdkLog.v("seconds without 1970 standard date: %d", seconds)
        AsdkLog.v("fraction with offset + 4: %d", fraction)
        // The fraction is in units of 1/2^32 s, so 0x80000000 adds 500 ms. Seconds equal to
        // 2,208,988,800 give 0.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L
    }

    /**
     * Writes system time (milliseconds since January 1, 1970)
     * as an NTP time stamp at the given offset in the buffer.
     */
    internal fun writeTimeStamp(
        buffer: ByteArray,
        offset: Int,
        time: Long,
    ) {
        AsdkLog.v(
            "writeTimeStamp in big endian format in the buffer, initial values %n buffer: %s, offset: %d, time: %d",
            buffer.contentToString(),
            offset,
            time,
        )
        var index = offset
        // Write seconds in big endian format
        var seconds = time / 1000L
        // At this point milliseconds holds seconds since 1900, and only its low 32 bits are
        // written.
        var milliseconds = seconds + OFFSET_1900_TO_1970
        buffer[index++] = (milliseconds shr 24).toByte()
        buffer[index++] = (milliseconds shr 16).toByte()
        buffer[index++] = (milliseconds shr 8).toByte()
        buffer[index++] = (milliseconds shr 0).toByte()

        // Write fraction in big endian format
        milliseconds = time - seconds * 1000
        // For example, 500 ms becomes 2,147,483,648.
        seconds = milliseconds * 0x100000000L / 1000L
        // Only the top 24 bits of the fraction are written, and the fourth byte is filled with
        // random data.
        buffer[index++] = (seconds shr 24).toByte()
        buffer[index++] = (seconds shr 16).toByte()
        buffer[index++] = (seconds shr 8).toByte()

        // Low order bits should be random data
        buffer[index++] = (Math.random() * 255.0).toInt().toByte()
        AsdkLog.v("buffer final values:%n %s", buffer.contentToString())
    }

    /**
     * Number of bytes of the short NTP packet.
     */
    private const val NTP_PACKET_SIZE = 48

    /** Offset of the transmit time in the short NTP packet.  */
    private const val TRANSMIT_TIME_OFFSET = 40

    /** Offset of the request's origin time in the short NTP packet.  */
    private const val ORIGINATE_TIME_OFFSET = 24

    /**
     * Offset of the response's receive time in the short NTP packet.
     */
    private const val RECEIVE_TIME_OFFSET = 32

    /**
     * At most one request runs at a time on this dispatcher, so SNTP exchanges are serialized.
     */
    private val singleIoDispatcher =
        Dispatchers.IO.limitedParallelism(1)
}
