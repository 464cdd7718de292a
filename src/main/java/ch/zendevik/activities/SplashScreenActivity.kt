/*
 * Shows a splash screen whose rounded background and progress bar colours come from a customer
 * schema string passed in the launching intent, and closes itself when the string event
 * FINISH_SPLASH_SCREEN_BROADCAST arrives on EventBus. onCreate inflates the layout, applies the
 * colours through createLayouts and then hands the window to ScreenMetrics. The activity is
 * registered on the default EventBus only between onStart and onStop, so a finish event posted
 * while it is stopped does not reach it.
 */
package ch.zendevik.activities

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import ch.zendevik.R
import ch.zendevik.utils.ScreenMetrics
import ch.zendevik.utils.ThemeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onMessageEvent compares against this exact value, so it ignores any other string posted on the
 * bus.
 */
const val FINISH_SPLASH_SCREEN_BROADCAST = "finish_splash_screen_activity"

/**
 * Intent extra key for the schema string. If the extra is absent, getStringExtra returns null and
 * ThemeUtils receives null.
 */
const val EXTRA_CUSTOMER_SCHEMA_SPLASH_SCREEN = "customerSchemasSplashScreen"

class SplashScreenActivity : FragmentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.splash_screen)
    createLayouts()
    ScreenMetrics(windowManager, resources).useMetric(window)
  }

  /**
   * ThreadMode.MAIN delivers the event on the main thread, so finish() runs there whichever thread
   * posted it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: String?) {
    if (event == FINISH_SPLASH_SCREEN_BROADCAST) {
      finish();
    }
  }

  override fun onStart() {
    super.onStart()
    // Registration here is paired with unregister in onStop, which keeps the EventBus registration
    // balanced across start/stop cycles.
    EventBus.getDefault().register(this)
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault().unregister(this)
  }

  private fun createLayouts() {
    val layout = findViewById<ConstraintLayout>(R.id.splashScreenLayout)
    val progressBar = findViewById<ProgressBar>(R.id.splashScreenProgressBar)
    val stringifiedCustomerSchema = intent.getStringExtra(EXTRA_CUSTOMER_SCHEMA_SPLASH_SCREEN)
    val themeColors = ThemeUtils(stringifiedCustomerSchema, resources).getBackgroundAndProgressBarColors()
    val background = themeColors.first
    val progressBarColor = themeColors.second
    val shape = GradientDrawable()
    // Assigned before setColor; the same GradientDrawable instance becomes the layout background.
    shape.cornerRadii = createCornerRadiusCoordinates()
    layout.background = shape
    shape.setColor(background)
    progressBar.progressTintList = ColorStateList.valueOf(progressBarColor)
    // MULTIPLY multiplies the indeterminate drawable's pixels by progressBarColor, tinting the
    // spinner as well as progressTintList does for determinate progress.
    progressBar.indeterminateDrawable.setColorFilter(progressBarColor, PorterDuff.Mode.MULTIPLY)
  }

  /**
   * GradientDrawable reads eight values as x/y radius pairs for top-left, top-right, bottom-right
   * and bottom-left, so the first two corners get the top radius and the last two get the bottom
   * radius.
   */
  private fun createCornerRadiusCoordinates(): FloatArray {
    val scale = resources.displayMetrics.scaledDensity
    // getDimensionPixelSize rounds the dimension to whole pixels before it becomes a float.
    val topCornerRadius = resources.getDimensionPixelSize(R.dimen.top_corner_radius).toFloat()
    val bottomCornerRadius = resources.getDimensionPixelSize(R.dimen.bottom_corner_radius).toFloat()
    return floatArrayOf(
      topCornerRadius, topCornerRadius,
      topCornerRadius, topCornerRadius,
      bottomCornerRadius, bottomCornerRadius,
      bottomCornerRadius, bottomCornerRadius
    )
  }
}
