package com.valsaro.commonssdk

/**
 * Marks what an [Operation] sends on its channel.
 */
interface Event
