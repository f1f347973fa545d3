/*
 * Base for screens shown as a bottom sheet over a dimming shadow. The final onViewCreated inflates
 * the subclass layout into the shared container, sizes it, and wires the shadow and a sheet
 * callback, then calls initView and then applyTheme. The sheet starts hidden, and
 * refreshPeekHeight, posted after layout, moves it to collapsed. hide(), a shadow tap or back
 * press hides it, and reaching hidden closes the top screen through ScreensManager. Subclasses
 * supply viewModel and contentLayoutId, and may override isFullScreen and peekHeightDp.
 */
package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.BackPressedHandler
import ru.velnevan.base.R
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.utils.dp
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.ui.LockableBottomSheetBehavior

abstract class MvvmBottomSheetFragment<VM : ViewModel> : Fragment(), BackPressedHandler, KoinComponent {

    protected val screensManager by inject<ScreensManager>()

    protected abstract val viewModel: VM

    private var isLockBackPressed = false

    protected open val isFullScreen: Boolean = false

    protected abstract val contentLayoutId: Int

    protected open val peekHeightDp: Int? = null

    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Read first in onViewCreated after the container is found, then cached.
     * BottomSheetBehavior.from throws if the container has no such behavior, and a behavior that
     * is not a LockableBottomSheetBehavior casts to null, so every sheet call here is skipped.
     */
    private val bottomSheetBehavior: LockableBottomSheetBehavior<View>? by lazy {
        vgContentContainer?.let { BottomSheetBehavior.from<View>(it) as? LockableBottomSheetBehavior<View> }
    }
    private var vgContentContainer: FrameLayout? = null
    private var vShadow: View? = null
    /** A switch to COLLAPSED that came while the sheet moved, to be made once it rests. */
    private var isCollapsePending = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.f_base_bottom_sheet, container, false)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read once so that a lazily provided view model would exist before any view work and
        // before initView.
        viewModel
        vgContentContainer = view.findViewById(R.id.vgContentContainer)
        vShadow = view.findViewById(R.id.vShadow)
        LayoutInflater.from(view.context).inflate(
            contentLayoutId,
            vgContentContainer,
            true
        )
        vgContentContainer?.let {
            it.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = if (!isFullScreen) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            }.also { layoutParams -> it.layoutParams = layoutParams }
        }
        vShadow?.setOnClickListener { hide() }
        bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from -1 at hidden to 0 at collapsed, so alpha goes from 0 to 1.
                // For example, -0.25 gives 0.75, and NaN counts as 0, giving 1.
                vShadow?.alpha = (if (slideOffset.isNaN()) 0f else slideOffset) + 1f
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideSoftwareKeyboard()
                    // Whatever hid the sheet, whether a swipe, a shadow tap or back press, the
                    // screen closes here.
                    screensManager.closeTopScreen()
                } else if (isCollapsePending && newState != BottomSheetBehavior.STATE_DRAGGING &&
                    newState != BottomSheetBehavior.STATE_SETTLING
                ) {
                    isCollapsePending = false
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
        bottomSheetBehavior?.apply {
            // Starting hidden lets the posted collapse slide the sheet up into view.
            state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCallback?.let { addBottomSheetCallback(it) }
        }
        refreshPeekHeight()
        initView(view, savedInstanceState)
        applyTheme()
    }

    protected open fun initView(view: View, savedInstanceState: Bundle?) = Unit

    protected open fun applyTheme() = Unit

    override fun onBackPressed(): Boolean {
        // Returns true either way, so a back press never passes on; while locked it does nothing.
        if (!isLockBackPressed) hide() else return true
        return true
    }

    protected fun refreshPeekHeight() {
        // Posted so the container has been measured. Without peekHeightDp the peek is the whole
        // content height, or 0 if the container is missing. While the sheet is dragged or settles
        // (up, or away after a swipe or hide()), the switch to COLLAPSED waits until it rests, so
        // content that comes late does not bring back a sheet that is being closed.
        vgContentContainer?.post {
            bottomSheetBehavior?.apply {
                // Example: with peekHeightDp null and the container measured at 600 px, the peek
                // is 600 px.
                peekHeight = peekHeightDp?.let { it.dp(context) } ?: vgContentContainer?.height ?: 0
            }
            when (bottomSheetBehavior?.state) {
                BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> isCollapsePending = true
                else -> bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    open fun hide() {
        // A sheet that is not hideable ignores hide(), so neither shadow taps nor back press close
        // it.
        if (bottomSheetBehavior?.isHideable == true) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    protected fun lockScroll(locked: Boolean) {
        bottomSheetBehavior?.setLocked(locked)
    }

    protected fun lockScreenClose(value: Boolean) {
        // false locks back presses and makes shadow taps do nothing. true unlocks back presses but
        // leaves the shadow listener as it was.
        this.isLockBackPressed = !value
        if (!value) vShadow?.setOnClickListener { }
    }

    protected fun setFullScreen(enabled: Boolean) {
        vgContentContainer?.let {
            it.layoutParams.apply {
                height = if (enabled) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            }.also { layoutParams -> it.layoutParams = layoutParams }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed here so that the cached behavior stops calling into this fragment once its view
        // is gone.
        bottomSheetBehavior?.apply {
            bottomSheetCallback?.let { removeBottomSheetCallback(it) }
        }
    }

}
