/*
 * Fills the call screen's view properties from its inflated layout, one lookup per property, so
 * the screen class holds no lookup code. findViews must run with the root view before the screen
 * uses any of these properties. It writes all of them again on every call.
 */
package ru.velnevan.app.ui.call

import android.view.View
import ru.velnevan.app.R

/**
 * Copies the views of the call layout into the screen's properties; an id missing from the layout
 * leaves its property null.
 */
class FindViewsDelegate(private val screen: CallScreen) {
    fun findViews(view: View) {
        // Inside apply, each bare name below is a property of the screen, not of this delegate, so
        // those properties must be writable from here.
        screen.apply {
            callScreen = view.findViewById(R.id.callScreen)
            vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)
            vgControlPanel = view.findViewById(R.id.vgControlPanel)
            rlCallView = view.findViewById(R.id.rlCallView)
            svFullScreen = view.findViewById(R.id.svFullScreen)
            svPipScreen = view.findViewById(R.id.svPipScreen)
            ivDoctorAvatar = view.findViewById(R.id.ivDoctorAvatar)
            tvDoctorSpecialization = view.findViewById(R.id.tvDoctorSpecialization)
            tvDoctorName = view.findViewById(R.id.tvDoctorName)
            vgPipScreenContainer = view.findViewById(R.id.vgPipScreenContainer)
            vMessageExists = view.findViewById(R.id.vMessageExists)
            vgRootContainer = view.findViewById(R.id.vgRootContainer)
            bEndCall = view.findViewById(R.id.bEndCall)
            bMinimize = view.findViewById(R.id.bMinimize)
            bToggleMicrophone = view.findViewById(R.id.bToggleMicrophone)
            bToggleVideo = view.findViewById(R.id.bToggleVideo)
            bToggleSpeaker = view.findViewById(R.id.bToggleSpeaker)
            bSwitchCamera = view.findViewById(R.id.bSwitchCamera)
        }
    }
}
