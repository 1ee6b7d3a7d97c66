package com.norlerel.digits.coresdk.annotations

import kotlin.annotation.AnnotationRetention

/**
 *  Classes and Functions annotated with this annotation will not account
 *  in coverage calculations
 */
@Retention(AnnotationRetention.BINARY)
annotation class NoCoverageGenerated
