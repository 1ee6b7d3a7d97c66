/*
 * Chooses the trailing icon a LineViewHolder row shows.
 */
package com.valsaro.dsdk.ui.adapters

enum class ItemType {
    RIGHT_ARROW,
    CIRCLE_CHECK
}
