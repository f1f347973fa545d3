/*
 * Bottom-sheet popup whose close button goes back and whose call button calls the view model's
 * onCall; the base class supplies the layout from contentLayoutId and uses the Koin-injected
 * viewModel.
 */
package ru.velnevan.app.ui.ambulance_call

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment

class AmbulanceCallPopup : MvvmBottomSheetFragment<AmbulanceCallViewModel>() {

    override val contentLayoutId: Int get() = R.layout.p_ambulance_call

    override val viewModel: AmbulanceCallViewModel by viewModel()

    private var bClose: ImageView? = null
    private var bAmbulanceCall: ImageView? = null

    /**
     * The safe calls skip wiring a listener if its id is missing from the layout.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bAmbulanceCall = view.findViewById(R.id.bAmbulanceCall)

        bClose?.setOnClickListener {
            onBackPressed()
        }
        bAmbulanceCall?.setOnClickListener {
            viewModel.onCall()
        }
    }
}
