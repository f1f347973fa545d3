/*
 * Registers the deep-link screen opener and the resolver as Koin singletons, each injectable by
 * interface, so MainActivity's DeepLinkResolver is one shared DeepLinkResolverImpl.
 */
package ru.velnevan.app.managers.deeplinks

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolver
import ru.velnevan.app.managers.deeplinks.resolver.DeepLinkResolverImpl
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreen
import ru.velnevan.app.managers.deeplinks.screen.DeeplinkShowScreenImpl

val deepLinksModule = module {
    singleOf(::DeeplinkShowScreenImpl) { bind<DeeplinkShowScreen>() }
    singleOf(::DeepLinkResolverImpl) { bind<DeepLinkResolver>() }
}
