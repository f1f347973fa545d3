/*
 * Bottom sheet shown when a permission is missing, offering to close itself or to open the system
 * details page for this app. Two of its buttons just close the top screen. The third launches the
 * settings page through an activity-result launcher and ignores whatever result comes back.
 */
package ru.velnevan.app.ui.access_denied

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class AccessDeniedPopup : MvvmBottomSheetFragment<AccessDeniedViewModel>() {

    override val viewModel by viewModel<AccessDeniedViewModel>()

    private var bClose: DrImageView? = null

    private var bSetting: TranslatableTextDrView? = null

    private var bAccessibly: TranslatableTextDrView? = null

    override val contentLayoutId = R.layout.p_access_denied

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bSetting = view.findViewById(R.id.bSetting)
        bAccessibly = view.findViewById(R.id.bAccessibly)

        bClose?.setOnClickListener { screensManager.closeTopScreen() }
        bAccessibly?.setOnClickListener { screensManager.closeTopScreen() }
        bSetting?.setOnClickListener {
            // The "package" scheme URI built from this app's package name tells the details
            // settings screen which app to show.
            getPermissionManually.launch(Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context?.packageName, null)
            })
        }
    }

    /**
     * Registered in a property initializer, so the launcher exists before the fragment is created,
     * as registerForActivityResult requires. The result callback is empty, so returning from
     * settings changes nothing here.
     */
    private val getPermissionManually = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}
}
