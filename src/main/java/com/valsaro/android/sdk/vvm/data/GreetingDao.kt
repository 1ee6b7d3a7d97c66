package com.valsaro.android.sdk.vvm.data

import com.valsaro.android.sdk.vvm.models.Flag
import kotlinx.coroutines.flow.Flow

/**
 * Rows are scoped by msisdn, so most queries and updates take one to limit them to a single line.
 */
interface GreetingDao {

    suspend fun insertGreeting(greeting: Greeting): Long

    suspend fun insertGreeting(greetings: List<Greeting>): List<Long>

    suspend fun updateGreeting(greeting: Greeting)

    suspend fun deleteGreeting(greeting: Greeting)

    /**
     * Returned as a Flow, so collectors can receive further lists for this msisdn.
     */
    fun getGreeting(msisdn: String): Flow<List<Greeting>>

    fun deleteGreetings(msisdn: String)

    suspend fun deleteGreetings(msisdns: List<String>)

    suspend fun getGreetingsToBeDownloaded(msisdn: String): List<Greeting>

    suspend fun updateGreetingFile(id: String, fileName: String, state: AudioPayloadState, msisdn: String): Int

    suspend fun insertNewGreetingOnly(greetings: List<Greeting>): List<Long>

    suspend fun getObjectIdsToBeDownloaded(msisdn: String): List<String>

    suspend fun updateGreetingState(ids: List<String>, state: AudioPayloadState, msisdn: String)

    /**
     * By default, matches rows whose flag is GREETING_ON's display name.
     */
    fun resetGreetingFlag(
        existing_flag: String = Flag.GREETING_ON.displayName
    )
}
