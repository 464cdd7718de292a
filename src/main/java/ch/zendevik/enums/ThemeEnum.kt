/*
 * Dark and light themes, each with a lowercase identifier string.
 */
package ch.zendevik.enums

enum class ThemeEnum(val type: String) {
  DARK("dark"),
  LIGHT("light")
}
