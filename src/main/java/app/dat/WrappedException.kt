/*
 * Exception built from another exception; it passes null and 2 to DatBaseException.
 */
package app.dat

class WrappedException (ex: Exception) : DatBaseException(null, 2)
