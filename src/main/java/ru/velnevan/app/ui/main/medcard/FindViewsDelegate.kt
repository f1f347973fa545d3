/*
 * Fills MedcardScreen's view properties from an inflated layout, keeping the screen's setup short.
 * For this to work, those properties must be visible to this class and settable.
 */
package ru.velnevan.app.ui.main.medcard

import android.view.View
import ru.velnevan.app.R

/**
 * Copies the views of the medcard screen into the screen's properties.
 */
class FindViewsDelegate(private val fragment: MedcardScreen) {

    /**
     * Call this before anything reads those properties; findViewById gives null for an id that is
     * not in the given view.
     */
    fun findViewsByIds(view: View) {
        // apply makes each assignment target the fragment's own property, not a local.
        fragment.apply {
            vRefresh = view.findViewById(R.id.vRefresh)
            vgContent = view.findViewById(R.id.vgContent)
            vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
            bEdit = view.findViewById(R.id.bEdit)
            pbLoadMedcard = view.findViewById(R.id.pbLoadMedcard)
            vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)
            tvName = view.findViewById(R.id.tvName)
            tvRelationship = view.findViewById(R.id.tvRelationship)
            tvBirthday = view.findViewById(R.id.tvBirthday)
            ivAvatar = view.findViewById(R.id.ivAvatar)
            ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)
            bBack = view.findViewById(R.id.bBack)
            ivAddPhotoBackground = view.findViewById(R.id.ivAddPhotoBackground)
            vgMedcardInfoContainer = view.findViewById(R.id.vgMedcardInfoContainer)
            rvConsultations = view.findViewById(R.id.rvConsultations)
            vLockConsultations = view.findViewById(R.id.vLockConsultations)
        }
    }
}
