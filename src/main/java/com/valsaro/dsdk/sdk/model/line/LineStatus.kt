package com.valsaro.dsdk.sdk.model.line

/**
 * Parcels store these constants by name and read them with valueOf, so renaming one breaks reading
 * older names.
 */
enum class LineStatus {
  /**
   * Line enabled
   */
  ENABLED,
  /**
   * Line disabled
   */
  DISABLED,
  /**
   * Line is being registered
   */
  REGISTERING,
  /**
   * The status could not be fetched
   */
  FETCH_FAILED
}
