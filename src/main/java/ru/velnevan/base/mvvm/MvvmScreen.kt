package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.base.Screen

abstract class MvvmScreen<VM : ViewModel>(layoutId: Int) : Screen(layoutId) {

    protected abstract val viewModel: VM

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads viewModel first, so a lazily provided one exists before initView runs.
        viewModel
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * From now on until the view is destroyed, back presses come to onBackPressed of this screen.
     */
    protected fun enableOnBackPressedCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * By default the press is handed on to whatever handles back when this screen does not, which
     * normally closes the top screen.
     */
    open fun onBackPressed() {
        onBackPressedCallback.isEnabled = false
        activity?.onBackPressedDispatcher?.onBackPressed()
        onBackPressedCallback.isEnabled = true
    }

    protected fun <T> LiveData<T>.observe(action: (T) -> Unit) = observe(this@MvvmScreen, this, action)
}
