/*
 * Marks a call's direction as either outgoing or incoming.
 */
package com.norlerel.digits.digits3x.data

enum class CallType
{ OUTGOING, INCOMING }
