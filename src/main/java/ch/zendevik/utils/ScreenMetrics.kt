package ch.zendevik.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import ch.zendevik.R
import ch.zendevik.modules.resizeScreen.ScreenSize

/**
 * ScreenMetrics is used to handle dynamic screen resizing according the bottom sheet height percentage and gravity
 */
class ScreenMetrics(windowManager: WindowManager, var resources: Resources) {


    private companion object {
        private const val GRAVITY_BOTTOM = 200
        private const val GRAVITY_MIDDLE = 0
    }

    private val displayMetrics: DisplayMetrics = DisplayMetrics()

    private var resizeWindow: Window? = null
    private var resizeType: ScreenSize = ScreenSize.ORIGINAL
    private var resizeDynamicSize: Int = 0


    /**
     * Fills displayMetrics at construction, so the useMetric defaults hold real sizes before any
     * resize call.
     */
    init {
        windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    fun useResizeScreen(window: Window, type: ScreenSize, dynamicSize: Int = 0) {
        // remember last metrics
        resizeWindow = window
        resizeType = type
        resizeDynamicSize = dynamicSize
        // get display height and width

        window.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // An 85 dp header in pixels. At density 2.0 it is 170 px, so the small height is 60 * 2 +
        // 170 = 290 px.
        val headerHeight = (85 * displayMetrics.density).toInt()
        val paymentMethodCellHeight = 60
        // Multiplying before dividing means integer division truncates only once. For example,
        // 2000 px at a value of 70 gives 1400 px.
        val originalWindowHeight =
                displayMetrics.heightPixels * resources.getInteger(R.integer.bottom_sheet_height) / 100  // by calculating the percentage of the display height we can find the ideal height of the target device
        val smallWindowHeight = (paymentMethodCellHeight * displayMetrics.density).toInt() + headerHeight

        // check the selected screen size
        when (type) {
            // set height to calculated small screen size height
            ScreenSize.SMALL -> resizeScreen(window, smallWindowHeight)
            // set height to default of bottom sheet height
            ScreenSize.ORIGINAL -> resizeScreen(window, originalWindowHeight)
            // calculate window height dynamically
            ScreenSize.DYNAMIC -> when (dynamicSize) {
                // A count of 1 matches SMALL. Zero, negative counts and counts above 3 fall back
                // to the original height.
                1 -> resizeScreen(window, smallWindowHeight)
                2 -> resizeScreen(window, (dynamicSize * (paymentMethodCellHeight) * displayMetrics.density).toInt() + headerHeight)
                // Three rows use 65 dp each. At density 2.0 that is 3 * 65 * 2 + 170 = 560 px.
                3 -> resizeScreen(window, (dynamicSize * (paymentMethodCellHeight + 5) * displayMetrics.density).toInt() + headerHeight)
                else -> resizeScreen(window, originalWindowHeight)
            }
        }
    }

    /**
     * Defaults are evaluated on each call from the current displayMetrics and resources.
     */
    fun useMetric(
        window: Window,
        gravity: Int = resources.getInteger(R.integer.bottom_sheet_gravity),
        height: Int = displayMetrics.heightPixels * resources.getInteger(R.integer.bottom_sheet_height) / 100,
        width: Int = displayMetrics.widthPixels * resources.getInteger(R.integer.bottom_sheet_width) / 100
    ) {
        window.setGravity(gravity)
        window.setLayout(width, height)
    }

    private fun resizeScreen(window: Window, calculatedHeight: Int) {
        // calculate width from config
        val calculatedWidth = displayMetrics.widthPixels * resources.getInteger(R.integer.bottom_sheet_width) / 100
        // check if phone or tablet
        if (!isTablet()) {
            // check if orientation is landscape
            val orientation = if (isLandscape(resources.configuration.orientation)) GRAVITY_MIDDLE else GRAVITY_BOTTOM
            // resize
            useMetric(window, height = calculatedHeight, width = calculatedWidth, gravity = orientation)
        } else {
            // Tablets keep the configured bottom_sheet_gravity in either orientation.
            useMetric(window, height = calculatedHeight, width = calculatedWidth)
        }
    }


    /**
     * Size classes LARGE and above count as tablet.
     */
    private fun isTablet(): Boolean {
        // TODO: should be improved
        return ((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    private fun isLandscape(orientation: Int): Boolean = (orientation == Configuration.ORIENTATION_LANDSCAPE)

    fun useMetricByOrientationOnlyPhone(
        window: Window,
        newConfiguration: Configuration
    ) {
        // Tablets are not resized on configuration change.
        if (isTablet()) return

        window.windowManager.defaultDisplay.getMetrics(displayMetrics)

        useResizeScreen(window, resizeType, resizeDynamicSize)
    }




}
