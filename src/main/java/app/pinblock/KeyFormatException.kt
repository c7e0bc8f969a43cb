/*
 * Message-only exception; PinBlockEncryptor reads a two-digit code from its text.
 */
package app.pinblock

class KeyFormatException(
    message: String,
) : Exception(message)
