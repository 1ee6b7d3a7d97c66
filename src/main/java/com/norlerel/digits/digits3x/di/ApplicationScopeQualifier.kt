/*
 * Qualifier marking the application-lifetime CoroutineScope that CoroutinesModule takes from App.
 */
package com.norlerel.digits.digits3x.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier 
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScopeQualifier
