/*
 * Koin module that creates one IncomingCallServiceImpl and hands it out wherever
 * IncomingCallService is requested.
 */
package ru.velnevan.app.android

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.android.services.IncomingCallServiceImpl

val incomingCallModule = module {
    singleOf(::IncomingCallServiceImpl) { bind<IncomingCallService>() }
}
