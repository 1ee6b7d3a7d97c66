/*
 * Hands FlexibleItemProvider a way to wrap each conversation model in its own holder.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider

/**
 * Common [FlexibleItemProvider.Factory] for the user's conversations adapters.
 */
class ConversationItemFactory(
    private val viewModel: ConversationsViewModel,
    private val permissionUtils: PermissionUtils
) : FlexibleItemProvider.Factory<ConversationWithParticipantList, ConversationViewHolder> {

    /**
     * Each call builds a new holder; every holder shares the same view model and permission
     * helper.
     */
    override fun create(model: ConversationWithParticipantList): ConversationViewHolder =
        ConversationViewHolder(viewModel, model, permissionUtils)

}
