package com.valsaro.dsdk.ui.utils

import android.text.style.ClickableSpan

/**
 * A clickable span; subclasses say what a tap does.
 */
abstract class MyClickableSpan : ClickableSpan()
