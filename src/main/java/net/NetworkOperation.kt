package net

/**
 * An [Operation2] that runs one network call on the [OperationBroker].
 */
class NetworkOperation : Operation2()
