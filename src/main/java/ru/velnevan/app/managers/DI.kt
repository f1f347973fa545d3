/*
 * Registers the app-layer managers as Koin singletons, each injectable both as its implementation
 * class and as the interface named in bind. The push manager sits in its own pushModule, which
 * KoinModules lists separately.
 */
package ru.velnevan.app.managers

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.managers.file.FileManagerImpl
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.app.managers.photo_picker.PhotoPickerImpl
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.app.managers.push.PushMessagesManagerImpl
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManager
import ru.velnevan.app.managers.save_pdf.SaveDocumentPdfInFileManagerImpl

val managersModule = module {
    singleOf(::DownloadFileManagerImpl) { bind<DownloadFileManager>() }
    singleOf(::SaveDocumentPdfInFileManagerImpl) { bind<SaveDocumentPdfInFileManager>() }
    singleOf(::PhotoPickerImpl) { bind<PhotoPicker>() }
    // FileManagerImpl is one shared instance, so files saved by one screen stay in its list for
    // any later screen until clear() is called.
    singleOf(::FileManagerImpl) { bind<FileManager>() }
}

val pushModule = module {
    singleOf(::PushMessagesManagerImpl) { bind<PushMessagesManager>() }
}
