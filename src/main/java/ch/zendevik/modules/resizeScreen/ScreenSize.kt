/*
 * Lists the resize kinds passed to the resize callback.
 */
package ch.zendevik.modules.resizeScreen

enum class ScreenSize {
    SMALL, ORIGINAL, DYNAMIC
}
