/*
 * Animation styles, each with a lowercase string identifier in type.
 */
package ch.zendevik.enums

enum class AnimationEnum(val type: String) {
  SLIDE("slide"),
  BUBBLE("bubble"),
  NONE("none")
}
