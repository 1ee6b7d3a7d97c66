/*
 * Qualifier marking a fresh standalone CoroutineScope supplied by CoroutinesModule.
 */
package com.norlerel.digits.digits3x.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier 
@Retention(AnnotationRetention.BINARY)
annotation class CoroutineScopeQualifier
