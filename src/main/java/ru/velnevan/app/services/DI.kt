/*
 * Declares three Koin modules of app services, each registering singletons that can be injected by
 * interface or by implementation class. The support contacts, emails, phones and update services
 * are grouped together. The device-timezone and dialog-overwriting managers each have a module of
 * their own. KoinModules lists all three. singleOf builds each instance lazily from its
 * constructor, resolving the constructor parameters from other definitions.
 */
package ru.velnevan.app.services

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.app.services.device_timezone.DeviceTimezoneService
import ru.velnevan.app.services.device_timezone.DeviceTimezoneServiceImpl
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManager
import ru.velnevan.app.services.dialog_cancel.DialogOverwritingManagerImpl
import ru.velnevan.app.services.support_contacts.ContactsService
import ru.velnevan.app.services.support_contacts.ContactsServiceImpl
import ru.velnevan.app.services.support_emails.ShowSupportEmailsService
import ru.velnevan.app.services.support_emails.ShowSupportEmailsServiceImpl
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.app.services.support_phones.ShowSupportPhonesServiceImpl
import ru.velnevan.app.services.update.UpdateService
import ru.velnevan.app.services.update.UpdateServiceImpl

val servicesModule = module {
    singleOf(::ContactsServiceImpl) { bind<ContactsService>() }
    singleOf(::ShowSupportEmailsServiceImpl) { bind<ShowSupportEmailsService>() }
    singleOf(::ShowSupportPhonesServiceImpl) { bind<ShowSupportPhonesService>() }
    singleOf(::UpdateServiceImpl) { bind<UpdateService>() }
}

val deviceTimezoneModule = module {
    singleOf(::DeviceTimezoneServiceImpl) { bind<DeviceTimezoneService>() }
}

val dialogOverwritingModule = module {
    singleOf(::DialogOverwritingManagerImpl) { bind<DialogOverwritingManager>() }
}
