/*
 * Declares the Koin module of UI-side managers. singleOf builds each Impl once, filling its
 * constructor arguments from the graph by type, and bind registers the same object under its
 * interface, so both lookups return one instance. Every definition is lazy: nothing is built until
 * its first get() or inject(). Only the form builder is a factory and yields a new object on each
 * request.
 */
package ru.velnevan.app.koin

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.app.android.notifications.NotificationManagerWrapper
import ru.velnevan.app.android.notifications.NotificationManagerWrapperImpl
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.activities.StartActivitiesManagerImpl
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.managers.dialogs.DialogsManagerImpl
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPicker
import ru.velnevan.app.managers.photo_picker.camera.CameraPhotoPickerImpl
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPicker
import ru.velnevan.app.managers.photo_picker.gallery.GalleryPhotoPickerImpl
import ru.velnevan.app.services.google_calendar.GoogleCalendarManager
import ru.velnevan.app.services.google_calendar.GoogleCalendarManagerImpl
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.base.screens_manager.ScreensManagerImpl
import ru.velnevan.domain.managers.files.FilePickerManager
import ru.velnevan.domain.managers.files.FilePickerManagerImpl
import ru.velnevan.domain.managers.network.NetworkConnectionManager
import ru.velnevan.domain.managers.network.NetworkConnectionManagerImpl
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManager
import ru.velnevan.domain.managers.permissions.AndroidPermissionsManagerImpl
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilder

/**
 * The managers MainActivity gives itself to (init(activity)): single instances reachable under
 * both their own type and their interface. The other managers and services have their modules
 * beside them (app/managers, app/services, app/android).
 */
val appModule = module {
    // If any constructor parameter of an Impl has no definition in a loaded module, resolution
    // fails at the first request for that manager, not when the module is declared.
    singleOf(::ScreensManagerImpl) { bind<ScreensManager>() }
    singleOf(::DialogsManagerImpl) { bind<DialogsManager>() }
    singleOf(::StartActivitiesManagerImpl) { bind<StartActivitiesManager>() }
    singleOf(::GalleryPhotoPickerImpl) { bind<GalleryPhotoPicker>() }
    singleOf(::CameraPhotoPickerImpl) { bind<CameraPhotoPicker>() }
    singleOf(::FilePickerManagerImpl) { bind<FilePickerManager>() }
    singleOf(::GoogleCalendarManagerImpl) { bind<GoogleCalendarManager>() }
    singleOf(::AndroidPermissionsManagerImpl) { bind<AndroidPermissionsManager>() }
    singleOf(::NetworkConnectionManagerImpl) { bind<NetworkConnectionManager>() }
    singleOf(::NotificationManagerWrapperImpl) { bind<NotificationManagerWrapper>() }
    // factory, not single: each get() or inject() builds a new TelecheckupFormBuilder, so two
    // forms never share one builder's state.
    factory { TelecheckupFormBuilder() }
}
