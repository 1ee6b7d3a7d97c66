package com.norlerel.digits.coresdk.eventbus.model.coreEvents.internal

/**
 * Events used internally, by features, within Core SDK
 */
class Events {
	/**
	 * Marker interface with no members, so implementing it requires nothing extra.
	 */
	interface RegistrationWrgNotifications
}
