/*
 * Shows a role picker dialog whose button clicks reach the fragment as events from
 * UserRoleDialogViewModel. Picking a role writes that role's string into the stored user profile
 * on the IO dispatcher, then dismisses the dialog on the main thread. Cancel dismisses without
 * writing anything. Because the dialog is made non-cancelable, these buttons are the only way to
 * close it.
 */
package com.norlerel.digits.digits3x.engmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.LayoutSetUserRoleBinding
import com.valsaro.dsdk.sdk.model.RoleType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class UserRoleDialog : Hilt_UserRoleDialog() {
    private lateinit var binding: LayoutSetUserRoleBinding
    private val viewModel: UserRoleDialogViewModel by viewModels()

    @Inject
    lateinit var userProfileRepository: UserProfileRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_set_user_role,
            container,
            false
        )

        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        dialog?.setTitle("Select DMS Role")
        // The view model sets each event and then immediately resets it to null, so this observer
        // also receives a null that falls to the else branch. A re-created view therefore sees
        // null rather than replaying the last click.
        viewModel.viewClickEvent.observe(viewLifecycleOwner) {
            when (it) {
                UserRoleDialogViewModel.ClickEvent.ADMIN -> {
                    updateRoleType((RoleType.ADMIN.toString()))
                }
                UserRoleDialogViewModel.ClickEvent.NON_ADMIN -> {
                    updateRoleType(RoleType.NON_ADMIN.toString())
                }
                UserRoleDialogViewModel.ClickEvent.GUEST -> {
                    updateRoleType(RoleType.GUEST.toString())
                }
                UserRoleDialogViewModel.ClickEvent.CANCEL -> dismiss()
                else -> {
                    /*Do Nothing */
                }
            }
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Back presses and touches outside the dialog no longer close it, so nothing can skip the
        // role update or the Cancel path.
        dialog?.setCancelable(false)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun updateRoleType(roleType: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // If there is no profile, or it has no entity, nothing is written, but the dialog is
            // still dismissed below.
            userProfileRepository.getUserProfile()?.let { profile ->
                profile.userProfileEntity?.let { userProfile ->
                    userProfile.roleType = (roleType)
                    userProfileRepository.updateUserProfile(userProfile)
                }
            }
            // The dismissal commits a fragment transaction: on the main thread, and allowed
            // after the state is saved when the update ends with the app in the background.
            withContext(Dispatchers.Main) { dismissAllowingStateLoss() }
        }
    }

    companion object {
        const val TAG = "UserRoleDialog"
    }
}
