/*
 * A developer menu that opens individual app screens and popups directly, one per tapped entry.
 * Each view reference is nullable and stays null until initView looks it up by id in the inflated
 * layout. initView then attaches a click listener to each view that hands a freshly built screen
 * to screensManager.showScreen. Screens that need arguments are given hard-coded literal values
 * rather than anything chosen by the user. The listeners are attached with safe calls, so a
 * missing id leaves that entry without a listener instead of crashing.
 */
package ru.velnevan.app.ui.main.dev

import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.koin.core.component.KoinComponent
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.create_appeal.CreateAppealScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.confirm_phone.ConfirmPhoneRegistrationScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.base.mvvm.BaseFragment

class DevMainFragment : BaseFragment(R.layout.f_main_dev), KoinComponent {

    /**
     * Text views used as menu entries; each one's click listener opens the screen matching its
     * position in initView.
     */
    private var tvCreateAppeals: TextView? = null

    private var bSelectClinic: TextView? = null
    private var bEnter: TextView? = null
    private var bSelectTime: TextView? = null
    private var bStartCreateOrder: TextView? = null

    private var bEnterPromoCode: TextView? = null
    private var bSpecializationDetails: TextView? = null
    private var bReviews: TextView? = null
    private var bDoctors: TextView? = null
    private var bDoctor: TextView? = null
    private var bCheckProfile: TextView? = null

    private var bSelectRegion: TextView? = null
    private var bAgreements: TextView? = null
    private var bCreatePinCode: TextView? = null
    private var bConfirmPhone: TextView? = null
    private var bEsia: TextView? = null

    /**
     * Binds every view first, then attaches listeners; the listeners are attached with safe calls,
     * so a view whose lookup returned null is silently skipped.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        // findViewById returns null when the id is absent from this view's hierarchy; the nullable
        // field type absorbs that.
        tvCreateAppeals = view.findViewById(R.id.tvCreateAppeals)

        bSelectClinic = view.findViewById(R.id.bSelectClinic)
        bEnter = view.findViewById(R.id.bEnter)
        bSelectTime = view.findViewById(R.id.bSelectTime)
        bStartCreateOrder = view.findViewById(R.id.bStartCreateOrder)

        bEnterPromoCode = view.findViewById(R.id.bEnterPromoCode)
        bSpecializationDetails = view.findViewById(R.id.bSpecializationDetails)
        bReviews = view.findViewById(R.id.bReviews)
        bDoctors = view.findViewById(R.id.bDoctors)
        bDoctor = view.findViewById(R.id.bDoctor)
        bCheckProfile = view.findViewById(R.id.bCheckProfile)

        bSelectRegion = view.findViewById(R.id.bSelectRegion)
        bAgreements = view.findViewById(R.id.bAgreements)
        bCreatePinCode = view.findViewById(R.id.bCreatePinCode)
        bConfirmPhone = view.findViewById(R.id.bConfirmPhone)
        bEsia = view.findViewById(R.id.bEsia)

        tvCreateAppeals?.setOnClickListener {
            screensManager.showScreen(CreateAppealScreen())
        }

        // This entry opens the partner-selection popup, not a screen named after clinics.
        bSelectClinic?.setOnClickListener {
            screensManager.showScreen(SelectPartnerPopup())
        }

        bEnter?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen())
        }

        // newInstance receives the literal 1L for all three arguments.
        bSelectTime?.setOnClickListener {
            screensManager.showScreen(SelectAppointmentTimeScreen.newInstance(1L,1L,1L))
        }

        bStartCreateOrder?.setOnClickListener {
            screensManager.showScreen(ConfirmCreateOrderPopup())
        }

        bEnterPromoCode?.setOnClickListener {
            screensManager.showScreen(EnterPromoCodeRegistrationScreen())
        }

        bSpecializationDetails?.setOnClickListener {
            // The details screen is opened for the fixed value 1.
            screensManager.showScreen(SpecializationDetailsScreen.newInstance(1))
        }

        bReviews?.setOnClickListener {
            // Reviews are requested with the fixed value 1.
            screensManager.showScreen(DoctorReviewsScreen.newInstance(1))
        }

        bDoctors?.setOnClickListener {
            screensManager.showScreen(DoctorsScreen.newInstance())
        }

        bDoctor?.setOnClickListener {
            // DoctorScreenData is built from the literal values 1, 1 and 1.
            screensManager.showScreen(DoctorScreen.newInstance(DoctorScreenData(1,1,1)))
        }

        bCheckProfile?.setOnClickListener {
            screensManager.showScreen(ProfileCheckRegistrationScreen())
        }

        bSelectRegion?.setOnClickListener {
            screensManager.showScreen(SelectRegionRegistrationScreen())
        }

        // This entry opens DocumentsScreen, the screen shown for agreements in this menu.
        bAgreements?.setOnClickListener {
            screensManager.showScreen(DocumentsScreen())
        }

        bCreatePinCode?.setOnClickListener {
            screensManager.showScreen(CreatePinCodeScreen())
        }

        bConfirmPhone?.setOnClickListener {
            screensManager.showScreen(ConfirmPhoneRegistrationScreen())
        }

        bEsia?.setOnClickListener {
            screensManager.showScreen(EsiaRegistrationScreen())
        }


    }

}
