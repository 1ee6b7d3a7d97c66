package net

/**
 * An [Operation] that runs one network call on the [OperationBroker].
 */
class NetworkOperation : Operation()
