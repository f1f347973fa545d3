/*
 * Declares the domain layer in Koin: interactors built over the data sources of dataModule, plus
 * domain managers and services. Each single is typed by its interface only, so the Impl class
 * cannot be fetched by its own type, unlike the singleOf bindings elsewhere. Arguments come from
 * explicit get() calls matched by parameter type, so a changed constructor needs the matching
 * get() calls here. Some entries reach outside this module: ChatInteractor takes a function from
 * PushMessagesManager, and several take the Android context.
 */
package ru.velnevan.app.koin

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.velnevan.app.managers.push.PushMessagesManager
import ru.velnevan.domain.interactor.agreements.AgreementsInteractor
import ru.velnevan.domain.interactor.agreements.AgreementsInteractorImpl
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractorImpl
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.assistant.AssistantInteractorImpl
import ru.velnevan.domain.interactor.bank.BankInteractor
import ru.velnevan.domain.interactor.bank.BankInteractorImpl
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.basket.BasketInteractorImpl
import ru.velnevan.domain.interactor.chat.ChatInteractor
import ru.velnevan.domain.interactor.chat.ChatInteractorImpl
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.clinic.ClinicInteractorImpl
import ru.velnevan.domain.interactor.communication.CommunicationInteractor
import ru.velnevan.domain.interactor.communication.CommunicationInteractorImpl
import ru.velnevan.domain.interactor.countries.CountriesInteractor
import ru.velnevan.domain.interactor.countries.CountriesInteractorImpl
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.domain.interactor.doctors.DoctorsInteractorImpl
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.document.DocumentInteractorImpl
import ru.velnevan.domain.interactor.esia.EsiaInteractor
import ru.velnevan.domain.interactor.esia.EsiaInteractorImpl
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.favorite.FavoriteInteractorImpl
import ru.velnevan.domain.interactor.file.FileInteractor
import ru.velnevan.domain.interactor.file.FileInteractorImpl
import ru.velnevan.domain.interactor.locale.LocaleInteractor
import ru.velnevan.domain.interactor.locale.LocaleInteractorImpl
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractor
import ru.velnevan.domain.interactor.main_screen.MainScreenInteractorImpl
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.medcards.MedcardInteractorImpl
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractorImpl
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractor
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractorImpl
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.orders.OrdersInteractorImpl
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractorImpl
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.phone.PhoneInteractorImpl
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractorImpl
import ru.velnevan.domain.interactor.profile.ProfileInteractor
import ru.velnevan.domain.interactor.profile.ProfileInteractorImpl
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractorImpl
import ru.velnevan.domain.interactor.region.RegionInteractor
import ru.velnevan.domain.interactor.region.RegionInteractorImpl
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractor
import ru.velnevan.domain.interactor.relationships.RelationshipsInteractorImpl
import ru.velnevan.domain.interactor.resales.ResalesInteractor
import ru.velnevan.domain.interactor.resales.ResalesInteractorImpl
import ru.velnevan.domain.interactor.sex.SexInteractor
import ru.velnevan.domain.interactor.sex.SexInteractorImpl
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractorImpl
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractor
import ru.velnevan.domain.interactor.specializations.SpecializationsInteractorImpl
import ru.velnevan.domain.interactor.stories.StoriesInteractor
import ru.velnevan.domain.interactor.stories.StoriesInteractorImpl
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractorImpl
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractorImpl
import ru.velnevan.domain.interactor.telemed.TelemedInteractor
import ru.velnevan.domain.interactor.telemed.TelemedInteractorImpl
import ru.velnevan.domain.interactor.timezone.TimezoneInteractor
import ru.velnevan.domain.interactor.timezone.TimezoneInteractorImpl
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractorImpl
import ru.velnevan.domain.interactor.update.UpdateInteractor
import ru.velnevan.domain.interactor.update.UpdateInteractorImpl
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.interactor.user.UserInteractorImpl
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManagerImpl
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManagerImpl
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManager
import ru.velnevan.domain.managers.formatter.FileSizeFormatterManagerImpl
import ru.velnevan.domain.managers.location.LocationManager
import ru.velnevan.domain.managers.location.LocationManagerImpl
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManagerImpl
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.domain.managers.pin_code.PinCodeManagerImpl
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.domain.managers.refresh_id.RefreshIdImpl
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSource
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSourceImpl
import ru.velnevan.domain.services.webrtc.parser.IncomingCommandsParser
import ru.velnevan.domain.services.webrtc.parser.IncomingCommandsParserImpl
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManagerImpl

/** Interactors, domain managers and the translation cache. */
val domainModule = module {
    // As a single, it holds the one in-memory translation store for the process, and every
    // consumer sees the same contents.
    single<TranslationInMemoryDataSource> { TranslationInMemoryDataSourceImpl() }
    // Two arguments, each resolved by its parameter type. Adding a constructor parameter without
    // another get() here breaks compilation, and a type with no definition fails at first
    // resolution.
    single<TranslationInteractor> { TranslationInteractorImpl(get(), get()) }
    single<MobilePalettesInteractor> { MobilePalettesInteractorImpl(get()) }
    single<AnalyzesInteractor> { AnalyzesInteractorImpl(get()) }
    single<ProductsInteractor> { ProductsInteractorImpl(get()) }
    single<UserInteractor> { UserInteractorImpl(get()) }
    single<MedcardInteractor> { MedcardInteractorImpl(get()) }
    single<TelecheckupInteractor> { TelecheckupInteractorImpl(get()) }
    single<ResalesInteractor> { ResalesInteractorImpl(get()) }
    single<MainScreenInteractor> { MainScreenInteractorImpl(get()) }
    single<StoriesInteractor> { StoriesInteractorImpl(get()) }
    single<PromoCodeInteractor> { PromoCodeInteractorImpl(get()) }
    single<TimezoneInteractor> { TimezoneInteractorImpl(get()) }
    single<ClinicInteractor> { ClinicInteractorImpl(get()) }
    single<BasketInteractor> { BasketInteractorImpl(get()) }
    single<OrdersInteractor> { OrdersInteractorImpl(get()) }
    single<ShopInteractor> { ShopInteractorImpl(get()) }
    single<AssistantInteractor> { AssistantInteractorImpl(get()) }
    single<BankInteractor> { BankInteractorImpl(get()) }
    single<CommunicationInteractor> { CommunicationInteractorImpl(get()) }
    single<CountriesInteractor> { CountriesInteractorImpl(get()) }
    single<LocaleInteractor> { LocaleInteractorImpl(get()) }
    single<RegionInteractor> { RegionInteractorImpl(get()) }
    single<EsiaInteractor> { EsiaInteractorImpl(get()) }
    single<OnBoardingInteractor> { OnBoardingInteractorImpl(get()) }
    // The fifth argument is a bound reference to incoming. get<PushMessagesManager>() runs when
    // ChatInteractor is first created, so that manager must already be declared in a loaded
    // module, and the reference stays tied to that one instance. The explicit type argument is
    // needed because a bare get() gives no type to take ::incoming from.
    single<ChatInteractor> { ChatInteractorImpl(get(), get(), get(), get(), get<PushMessagesManager>()::incoming) }
    single<TelemedInteractor> { TelemedInteractorImpl(get(), get()) }
    single<SymptomCheckerInteractor> { SymptomCheckerInteractorImpl(get()) }
    single<SexInteractor> { SexInteractorImpl(get()) }
    single<SpecializationsInteractor> { SpecializationsInteractorImpl(get()) }
    single<RelationshipsInteractor> { RelationshipsInteractorImpl(get()) }
    // Needs nothing from the graph; one parser instance is shared by everything that injects
    // IncomingCommandsParser.
    single<IncomingCommandsParser> { IncomingCommandsParserImpl() }
    // Takes the Android context plus four graph objects matched by type. If Koin was started
    // without androidContext, this line, the file interactor and the location manager fail when
    // first resolved.
    single<WebRtcSessionManager> { WebRtcSessionManagerImpl(androidContext(), get(), get(), get(), get()) }
    single<PartnersInteractor> { PartnersInteractorImpl(get(), get()) }
    single<ProfileInteractor> { ProfileInteractorImpl(get()) }
    single<DocumentInteractor> { DocumentInteractorImpl(get()) }
    single<DoctorsInteractor> { DoctorsInteractorImpl(get()) }
    single<FavoriteInteractor> { FavoriteInteractorImpl(get()) }
    // Context first, then one graph object; the argument order must follow FileInteractorImpl's
    // constructor.
    single<FileInteractor> { FileInteractorImpl(androidContext(), get()) }
    single<AgreementsInteractor> { AgreementsInteractorImpl(get()) }
    single<PhoneInteractor> { PhoneInteractorImpl(get()) }
    single<UpdateInteractor> { UpdateInteractorImpl(get()) }
    // Built with no dependencies; as a single, whatever it holds is shared by every caller of
    // MainScreenNavigateManager.
    single<MainScreenNavigateManager> { MainScreenNavigateManagerImpl() }
    // The context and one graph object; like every single here, it is created on first injection,
    // not at Koin start.
    single<LocationManager> { LocationManagerImpl(androidContext(), get()) }
    // One argument resolved by type; every formatter user gets this same instance.
    single<DateTimeFormatterManager> { DateTimeFormatterManagerImpl(get()) }
    single<FileSizeFormatterManager> { FileSizeFormatterManagerImpl() }
    // One argument resolved by type; a single, so all callers of PinCodeManager share one object.
    single<PinCodeManager> { PinCodeManagerImpl(get()) }
    single<ClinicFilterManager> { ClinicFilterManagerImpl() }
    // Needs nothing from the graph, and every caller of RefreshId gets the same object.
    single<RefreshId> { RefreshIdImpl() }
}
