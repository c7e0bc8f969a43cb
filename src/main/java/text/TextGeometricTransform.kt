/*
 * Immutable value pairing a horizontal scale with a horizontal skew, compared and hashed by both
 * fields.
 */
package text

class TextGeometricTransform(
  val scaleX: Float,
  val skewX: Float
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextGeometricTransform) return false
    if (scaleX != other.scaleX) return false
    if (skewX != other.skewX) return false
    return true
  }

  override fun hashCode(): Int {
    var result = scaleX.hashCode()
    result = 31 * result + skewX.hashCode()
    return result
  }

  override fun toString(): String {
    return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
  }

  companion object {
    /**
     * Scale 1 with skew 0, equal to any instance built from those same two values.
     */
    val Identity: TextGeometricTransform = TextGeometricTransform(
      scaleX = 1f,
      skewX = 0f
    )
  }
}
