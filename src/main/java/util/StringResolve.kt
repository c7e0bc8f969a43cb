package util

/**
 * Text read from a typed array comes with its string references already resolved; it is used as is.
 */
fun String.resolve(): String = this
