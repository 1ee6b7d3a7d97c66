/*
 * Qualifier for the CoroutineDispatcher binding, which CoroutinesModule sets to Dispatchers.IO.
 */
package com.norlerel.digits.digits3x.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DispatcherIO()
