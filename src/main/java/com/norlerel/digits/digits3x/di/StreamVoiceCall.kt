/*
 * Qualifier selecting CallModule's DTMFTonePlayer on the voice-call stream at fixed volume.
 */
package com.norlerel.digits.digits3x.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class StreamVoiceCall
