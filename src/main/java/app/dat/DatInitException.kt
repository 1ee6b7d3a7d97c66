/*
 * Exception type whose only setup is passing null and 2 to DatBaseException.
 */
package app.dat

class DatInitException : DatBaseException(null, 2)
