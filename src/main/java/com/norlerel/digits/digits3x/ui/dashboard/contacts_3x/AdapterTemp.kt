/*
 * Declares an empty class that has no members or behaviour.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

class AdapterTemp
