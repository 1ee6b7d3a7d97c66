package com.norlerel.digits.digits3x.util

import com.norlerel.digits.settingssdk.util.PersistenceManager

/**
 * Helper function to perform common operations on logout.
 */
fun PersistenceManager.logout() {
    // Marks the user logged out and forces a new login. Clears line activation and the selected
    // line.
    setUserLogoutStatus(true)
    setLoginRequired(true)
    setLineActivationComplete(false)
    setSelectedLine(null)
}
