/*
 * Pages the messages of one thread, keyed by message time. The first load has no key and reads a
 * single list from firstSource. Each later load asks the repository for loadSize messages at the
 * given key. Each page is reversed, and a page shorter than loadSize ends prepending.
 */
package com.norlerel.digits.digits3x.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class MessagesPagingSource(
    val repository: MessagesRepository,
    val thread: Int,
    private var firstSource: Flow<List<Messages>>,
) : PagingSource<Long, Messages>() {
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Messages> {
        val key = params.key ?: Long.MAX_VALUE

        val source = if (params.key != null) {
            repository.getMessages(thread, key, params.loadSize)
        } else {
            firstSource
        }


        // Only the first emission is taken, and a null list becomes an empty page.
        val items = source
            .first().orEmpty()
            .reversed()

        // Older messages are paged in front of the loaded ones, keyed by the oldest message time.
        val loadResult = LoadResult.Page(
            data = items,
            prevKey = if (items.size < params.loadSize)
                null
            else items.firstOrNull()?.messagesEntity?.messageTime,
            nextKey = params.key,
        )
        return loadResult
    }

    /**
     * With no refresh key, a refresh starts again from the keyless load through firstSource.
     */
    override fun getRefreshKey(state: PagingState<Long, Messages>): Long? {
        return null
    }
}
