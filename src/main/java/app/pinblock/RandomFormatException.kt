/*
 * Message-only exception whose text PinBlockEncryptor scans for an error code.
 */
package app.pinblock

class RandomFormatException(
    msg: String,
) : Exception(msg)
