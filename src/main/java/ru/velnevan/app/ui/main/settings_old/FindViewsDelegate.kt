/*
 * Looks up every widget of the settings screen by id and stores each one in the matching property
 * of the fragment passed to the constructor. findViewsByIds takes the inflated root view and
 * writes every result straight into the fragment. The fragment's view fields therefore hold
 * meaningful values only after this call has run against a view that contains these ids. Nothing
 * is cached here, so the fragment stays the single owner of all the view references.
 */
package ru.velnevan.app.ui.main.settings_old

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.materialswitch.MaterialSwitch

import ru.velnevan.app.R
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

/**
 * Keeps only the fragment reference and holds no view state of its own, so one instance can serve
 * repeated calls.
 */
class FindViewsDelegate(private val fragment: SettingsMainFragment) {
    /**
     * Each call overwrites all the listed fragment fields with lookups from the given view. Run it
     * once per newly inflated layout so the fields never point at views from an old one.
     */
    fun findViewsByIds(view: View) {
        // apply makes the fragment the receiver, so the bare names being assigned are the
        // fragment's properties, while view still means this method's parameter.
        fragment.apply {
            tvToolbarTitle = view.findViewById<TextView>(R.id.tvToolbarTitle)
            bLogout = view.findViewById<ImageView>(R.id.bLogout)
            vgConnect = view.findViewById<ViewGroup>(R.id.vgConnect)
            bContacts = view.findViewById<DrImageView>(R.id.bContacts)
            vgAboutUs = view.findViewById<ViewGroup>(R.id.vgAboutUs)
            vgBankCards = view.findViewById<ViewGroup>(R.id.vgBankCards)
            vgPhone = view.findViewById<ViewGroup>(R.id.vgPhone)
            vgEmail = view.findViewById<ViewGroup>(R.id.vgEmail)
            vgFiles = view.findViewById<ViewGroup>(R.id.vgFiles)
            vgRegion = view.findViewById<ViewGroup>(R.id.vgRegion)
            vgMedcars = view.findViewById<ViewGroup>(R.id.vgMedcars)
            vgHost = view.findViewById<ViewGroup>(R.id.vgHost)
            vAboutUsTitle = view.findViewById<View>(R.id.vAboutUsTitle)
            vgDebug = view.findViewById<ViewGroup>(R.id.vgDebug)
            tvPhone = view.findViewById<TextView>(R.id.tvPhone)
            tvEmail = view.findViewById<TextView>(R.id.tvEmail)
            vFullScreenLoader = view.findViewById<View>(R.id.vFullScreenLoader)
            vgContent = view.findViewById<ViewGroup>(R.id.vgContent)
            rvProductList = view.findViewById<RecyclerView>(R.id.rvProductList)
            llClinics = view.findViewById<LinearLayout>(R.id.llClinics)
            ivClinicIcon = view.findViewById<ImageView>(R.id.ivClinicIcon)
            tvClinicName = view.findViewById<TextView>(R.id.tvClinicName)
            vgClinic = view.findViewById<ViewGroup>(R.id.vgClinic)
            tvApplicationVersion = view.findViewById<TextView>(R.id.tvApplicationVersion)
            tvMedcardName = view.findViewById<TextView>(R.id.tvMedcardName)
            tvAllMedcards = view.findViewById<TextView>(R.id.tvAllMedcards)
            tvNumber = view.findViewById<TextView>(R.id.tvNumber)
            tvPaymentsTitle = view.findViewById<TextView>(R.id.tvPaymentsTitle)
            tvProductsTitle = view.findViewById<TextView>(R.id.tvProductsTitle)
            tvHost = view.findViewById<TextView>(R.id.tvHost)
            tvRegion = view.findViewById<TextView>(R.id.tvRegion)
            vgNewsletter = view.findViewById<ViewGroup>(R.id.vgNewsletter)
            tvNewsletterTitle = view.findViewById<TextView>(R.id.tvNewsletterTitle)
            swNewsletter = view.findViewById<MaterialSwitch>(R.id.swNewsletter)
            srlRefresh = view.findViewById<SwipeRefreshLayout>(R.id.srlRefresh)
            // ListWidget, RefreshView, DrView and DrImageView are project view classes, so the
            // layout ids used for them must refer to those exact types.
            lwMedcards = view.findViewById<ListWidget>(R.id.lwMedcards)
            vRefresh = view.findViewById<RefreshView>(R.id.vRefresh)
            vgDocuments = view.findViewById<LinearLayout>(R.id.vgDocuments)
            vDividerDoc = view.findViewById<DrView>(R.id.vDividerDoc)
            vgFaq = view.findViewById<LinearLayout>(R.id.vgFaq)
        }
    }
}
