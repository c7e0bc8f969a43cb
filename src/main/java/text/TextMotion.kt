/*
 * Value with two public instances, Static and Animated, created only through the companion because
 * the constructor is private; each pairs an internal MotionType code with an animated flag.
 */
package text

class TextMotion private constructor(internal val type: MotionType, val animated: Boolean) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextMotion) return false
    if (type != other.type) return false
    if (animated != other.animated) return false
    return true
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + animated.hashCode()
    return result
  }

  override fun toString(): String {
    // Matching uses equals, so any instance equal to a companion value prints that value's name.
    return when (this) {
      Static -> "TextMotion.Static"
      Animated -> "TextMotion.Animated"
      else -> "Invalid"
    }
  }

  /**
   * MotionType wraps an Int inline, so types compare by that code.
   */
  @JvmInline
  internal value class MotionType(private val value: Int) {
    companion object {
      val Animated: MotionType = MotionType(1)
      val Static: MotionType = MotionType(2)
      val Invalid: MotionType = MotionType(3)
    }
  }

  companion object {
    val Static: TextMotion = TextMotion(MotionType.Static, false)
    val Animated: TextMotion = TextMotion(MotionType.Animated, true)
  }
}
