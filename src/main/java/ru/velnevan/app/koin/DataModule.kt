/*
 * Builds the data layer in Koin. It first declares the shared preferences and the session that
 * sits on them. It then builds one OkHttp client that stamps each request with session headers and
 * retries a refused user token once. Next it declares one Retrofit on that client, aimed at the
 * current host, then one generated interface per API, and last one data source per API bound to
 * its interface. Every definition is a lazy single, so the order of lines does not matter, only
 * that each dependency is declared in some loaded module.
 */
package ru.velnevan.app.koin

import android.content.Context
import android.content.SharedPreferences
import okhttp3.Authenticator
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.UserSessionImpl
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.doc.services.flavors.FlavorsProviderImpl
import ru.velnevan.data.api.network.Network
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.managers.HostsManagerImpl
import ru.velnevan.data.api.network.managers.MedcardsManager
import ru.velnevan.data.api.network.managers.MedcardsManagerImpl
import ru.velnevan.data.api.network.api.agreements.AgreementsApi
import ru.velnevan.data.api.network.api.agreements.AgreementsDataSource
import ru.velnevan.data.api.network.api.agreements.AgreementsDataSourceImpl
import ru.velnevan.data.api.network.api.analyzes.AnalyzesApi
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSource
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSourceImpl
import ru.velnevan.data.api.network.api.app.AppApi
import ru.velnevan.data.api.network.api.app.AppDataSource
import ru.velnevan.data.api.network.api.app.AppDataSourceImpl
import ru.velnevan.data.api.network.api.assistant.AssistantApi
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSource
import ru.velnevan.data.api.network.api.assistant.ChatAssistantDataSourceImpl
import ru.velnevan.data.api.network.api.bank.BankApi
import ru.velnevan.data.api.network.api.bank.BankDataSource
import ru.velnevan.data.api.network.api.bank.BankDataSourceImpl
import ru.velnevan.data.api.network.api.banners.BannersApi
import ru.velnevan.data.api.network.api.banners.BannersDataSource
import ru.velnevan.data.api.network.api.banners.BannersDataSourceImpl
import ru.velnevan.data.api.network.api.basket.BasketApi
import ru.velnevan.data.api.network.api.basket.BasketDataSource
import ru.velnevan.data.api.network.api.basket.BasketDataSourceImpl
import ru.velnevan.data.api.network.api.call_info.CallInfoApi
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSource
import ru.velnevan.data.api.network.api.call_info.CallInfoDataSourceImpl
import ru.velnevan.data.api.network.api.chat.ChatApi
import ru.velnevan.data.api.network.api.chat.ChatDataSource
import ru.velnevan.data.api.network.api.chat.ChatDataSourceImpl
import ru.velnevan.data.api.network.api.clinic.ClinicApi
import ru.velnevan.data.api.network.api.clinic.ClinicDataSource
import ru.velnevan.data.api.network.api.clinic.ClinicDataSourceImpl
import ru.velnevan.data.api.network.api.communication.CommunicationApi
import ru.velnevan.data.api.network.api.communication.CommunicationDataSource
import ru.velnevan.data.api.network.api.communication.CommunicationDataSourceImpl
import ru.velnevan.data.api.network.api.countries.CountriesApi
import ru.velnevan.data.api.network.api.countries.CountriesDataSource
import ru.velnevan.data.api.network.api.countries.CountriesDataSourceImpl
import ru.velnevan.data.api.network.api.doctors.DoctorsApi
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSource
import ru.velnevan.data.api.network.api.doctors.DoctorsDataSourceImpl
import ru.velnevan.data.api.network.api.document.DocumentApi
import ru.velnevan.data.api.network.api.document.DocumentsDataSource
import ru.velnevan.data.api.network.api.document.DocumentsDataSourceImpl
import ru.velnevan.data.api.network.api.esia.EsiaApi
import ru.velnevan.data.api.network.api.esia.EsiaDataSource
import ru.velnevan.data.api.network.api.esia.EsiaDataSourceImpl
import ru.velnevan.data.api.network.api.favorite.FavoriteApi
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSource
import ru.velnevan.data.api.network.api.favorite.FavoriteDataSourceImpl
import ru.velnevan.data.api.network.api.file.FileApi
import ru.velnevan.data.api.network.api.file.FileDataSource
import ru.velnevan.data.api.network.api.file.FileDataSourceImpl
import ru.velnevan.data.api.network.api.firebase.FirebaseApi
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSource
import ru.velnevan.data.api.network.api.firebase.FirebaseDataSourceImpl
import ru.velnevan.data.api.network.api.healthcheck.HealthcheckApi
import ru.velnevan.data.api.network.api.healthcheck.HealthcheckDataSource
import ru.velnevan.data.api.network.api.healthcheck.HealthcheckDataSourceImpl
import ru.velnevan.data.api.network.api.locale.LocaleApi
import ru.velnevan.data.api.network.api.locale.LocaleDataSource
import ru.velnevan.data.api.network.api.locale.LocaleDataSourceImpl
import ru.velnevan.data.api.network.api.main_screen.MainScreenApi
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSource
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSourceImpl
import ru.velnevan.data.api.network.api.medcard.MedcardApi
import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.api.medcard.MedcardDataSourceImpl
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesApi
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesDataSourceImpl
import ru.velnevan.data.api.network.api.mobile_palettes.MobilePalettesDataSource
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingApi
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSource
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSourceImpl
import ru.velnevan.data.api.network.api.orders.OrdersApi
import ru.velnevan.data.api.network.api.orders.OrdersDataSource
import ru.velnevan.data.api.network.api.orders.OrdersDataSourceImpl
import ru.velnevan.data.api.network.api.partners.PartnersApi
import ru.velnevan.data.api.network.api.partners.PartnersDataSource
import ru.velnevan.data.api.network.api.partners.PartnersDataSourceImpl
import ru.velnevan.data.api.network.api.phone.PhoneApi
import ru.velnevan.data.api.network.api.phone.PhoneDataSource
import ru.velnevan.data.api.network.api.phone.PhoneDataSourceImpl
import ru.velnevan.data.api.network.api.products.ProductsApi
import ru.velnevan.data.api.network.api.products.ProductsDataSource
import ru.velnevan.data.api.network.api.products.ProductsDataSourceImpl
import ru.velnevan.data.api.network.api.promocode.PromoCodeApi
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSource
import ru.velnevan.data.api.network.api.promocode.PromoCodeDataSourceImpl
import ru.velnevan.data.api.network.api.reception.ReceptionApi
import ru.velnevan.data.api.network.api.reception.ReceptionDataSource
import ru.velnevan.data.api.network.api.reception.ReceptionDataSourceImpl
import ru.velnevan.data.api.network.api.region.RegionApi
import ru.velnevan.data.api.network.api.region.RegionDataSource
import ru.velnevan.data.api.network.api.region.RegionDataSourceImpl
import ru.velnevan.data.api.network.api.relationships.RelationshipsApi
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSource
import ru.velnevan.data.api.network.api.relationships.RelationshipsDataSourceImpl
import ru.velnevan.data.api.network.api.resales.ResalesApi
import ru.velnevan.data.api.network.api.resales.ResalesDataSource
import ru.velnevan.data.api.network.api.resales.ResalesDataSourceImpl
import ru.velnevan.data.api.network.api.sex.SexApi
import ru.velnevan.data.api.network.api.sex.SexDataSource
import ru.velnevan.data.api.network.api.sex.SexDataSourceImpl
import ru.velnevan.data.api.network.api.shop.ShopApi
import ru.velnevan.data.api.network.api.shop.ShopDataSource
import ru.velnevan.data.api.network.api.shop.ShopDataSourceImpl
import ru.velnevan.data.api.network.api.specializations.SpecializationsApi
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSource
import ru.velnevan.data.api.network.api.specializations.SpecializationsDataSourceImpl
import ru.velnevan.data.api.network.api.stories.StoriesApi
import ru.velnevan.data.api.network.api.stories.StoriesDataSource
import ru.velnevan.data.api.network.api.stories.StoriesDataSourceImpl
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerApi
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSource
import ru.velnevan.data.api.network.api.symptom_checker.SymptomCheckerDataSourceImpl
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupApi
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSource
import ru.velnevan.data.api.network.api.telecheckup.TelecheckupDataSourceImpl
import ru.velnevan.data.api.network.api.telemed.TelemedApi
import ru.velnevan.data.api.network.api.telemed.TelemedDataSource
import ru.velnevan.data.api.network.api.telemed.TelemedDataSourceImpl
import ru.velnevan.data.api.network.api.timezone.TimezoneApi
import ru.velnevan.data.api.network.api.timezone.TimezoneDataSource
import ru.velnevan.data.api.network.api.timezone.TimezoneDataSourceImpl
import ru.velnevan.data.api.network.api.translations.TranslationsApi
import ru.velnevan.data.api.network.api.translations.TranslationsDataSource
import ru.velnevan.data.api.network.api.translations.TranslationsDataSourceImpl
import ru.velnevan.data.api.network.api.update.UpdateApi
import ru.velnevan.data.api.network.api.update.UpdateDataSource
import ru.velnevan.data.api.network.api.update.UpdateDataSourceImpl
import ru.velnevan.data.api.network.api.user.UserApi
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.api.user.UserDataSourceImpl

/** The app's preferences file, shared by the session, the PIN code and the call service. */
private const val PREFERENCES_NAME = "ru.velnevan.doc"
/**
 * Sent as the "version" header on each request; it is a fixed string and is not read from the
 * package, unlike the versionCode that sendToken reads for the push-token workers.
 */
private const val APP_VERSION = "3.0.4"

/**
 * The server: Retrofit's base URL is HostsManager's current host, as a whole URL
 * ("http://127.0.0.1:8080/api/") or as a bare host name, which is reached over https.
 */
fun baseUrl(host: String): String {
    val url = if (host.startsWith("http://") || host.startsWith("https://")) host else "https://$host/"
    // Retrofit rejects a base URL that does not end in "/". This adds one only when it is missing,
    // so a whole URL without one, such as the "/api" form in the comment above, gets one and none
    // is doubled.
    return if (url.endsWith("/")) url else "$url/"
}

/**
 * Because each definition is built on first request, a failing one surfaces where it is first
 * injected rather than at Koin start.
 */
val dataModule = module {
    // MODE_PRIVATE keeps the file to this app; as a single, every consumer in the graph gets the
    // same SharedPreferences object.
    single<SharedPreferences> { androidContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE) }
    // The one Gson instance, built by Network from the Android context, for every definition that
    // resolves a Gson.
    single { Network.getGson(androidContext()) }
    // Both constructor arguments are resolved by their parameter types. This same session object
    // is read by the header interceptor and the refresh authenticator below.
    single<UserSession> { UserSessionImpl(get(), get()) }
    single<FlavorsProvider> { FlavorsProviderImpl() }
    // Its current host is read only once, when Retrofit is first created. A later host change
    // therefore does not reach the Retrofit already built or the API singles made from it.
    single<HostsManager> { HostsManagerImpl(androidContext()) }
    single<MedcardsManager> { MedcardsManagerImpl() }
    single {
        // Resolved once, when the client is built; the interceptor and the authenticator keep this
        // reference and read from it on every call.
        val session = get<UserSession>()
        // Runs for every request and reads the session each time, so a new language or token
        // applies to the next call without rebuilding the client. header() replaces any value
        // already set, and a missing token is sent as an empty header rather than left out.
        val headers = Interceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("locale", session.getSelectedLanguage())
                    .header("version", APP_VERSION)
                    .header("token", session.getTokenApp() ?: "")
                    .header("User-Token", session.getUserToken() ?: "")
                    .build()
            )
        }
        // A refused user token is refreshed once with the refresh token, and the call repeated.
        // The refresh call runs on the same thread; a refusal of that call is not refreshed again.
        val refreshing = ThreadLocal<Boolean>()
        // OkHttp calls this after an authentication challenge such as a 401. Returning null hands
        // the failed response to the caller, and returning a request makes OkHttp send that
        // request instead.
        val refresh = Authenticator { _, response ->
            val refreshToken = session.getRefreshUserToken()
            // Gives up in four cases: this thread is already refreshing; priorResponse is set, so
            // this response follows an earlier one such as a retry this lambda produced; no
            // refresh token is stored; or the request carried no user token. Example: a first call
            // with a token gets a 401, all four tests fail, and a refresh runs. If the retried
            // request also gets a 401, its priorResponse is the first 401, so the loop stops
            // there.
            if (refreshing.get() == true || response.priorResponse != null || refreshToken.isNullOrEmpty() ||
                response.request.header("User-Token").isNullOrEmpty()
            ) return@Authenticator null
            // Set before the refresh call. If that call goes through this client on this thread
            // and gets a 401, the authenticator re-enters and stops at the check above instead of
            // refreshing again.
            refreshing.set(true)
            // The try/finally clears the mark on every path, so later 401s on a reused thread can
            // refresh again.
            val tokens = try {
                // get() resolves UserDataSource at refresh time, not when the client is built, so
                // building the client never needs the data source. runCatching turns any failure
                // of the refresh into null, and the authenticator then returns null.
                runCatching { get<UserDataSource>().refreshTokens(refreshToken) }.getOrNull()
            } finally {
                // Reset to false rather than removed; the check above treats false the same as
                // unset.
                refreshing.set(false)
            }
            // Copies the failed request with only User-Token replaced by the new access token. A
            // null result or a null accessToken yields null, and the 401 reaches the caller. This
            // lambda does not write the new tokens to the session.
            tokens?.accessToken?.let { response.request.newBuilder().header("User-Token", it).build() }
        }
        // newBuilder keeps the settings of the client Network built with the headers interceptor
        // and shares its connection pool; only the authenticator is added.
        Network.getHttpClient(listOf(headers)).newBuilder().authenticator(refresh).build()
    }
    // The base URL is computed from HostsManager once, here, when Retrofit is first resolved; the
    // other two arguments are matched by type from this graph.
    single { Network.getRetrofit(get(), get(), baseUrl(get<HostsManager>().getCurrentHost())) }
    // Each API interface is created from the one Retrofit, so every endpoint group shares its base
    // URL, client, headers and token refresh. A new group needs a line here and a data source
    // binding below.
    single { Network.getApi<AgreementsApi>(get()) }
    single { Network.getApi<AnalyzesApi>(get()) }
    single { Network.getApi<AppApi>(get()) }
    single { Network.getApi<AssistantApi>(get()) }
    single { Network.getApi<BankApi>(get()) }
    single { Network.getApi<BannersApi>(get()) }
    single { Network.getApi<BasketApi>(get()) }
    single { Network.getApi<CallInfoApi>(get()) }
    single { Network.getApi<ChatApi>(get()) }
    single { Network.getApi<ClinicApi>(get()) }
    single { Network.getApi<CommunicationApi>(get()) }
    single { Network.getApi<CountriesApi>(get()) }
    single { Network.getApi<DoctorsApi>(get()) }
    single { Network.getApi<DocumentApi>(get()) }
    single { Network.getApi<EsiaApi>(get()) }
    single { Network.getApi<FavoriteApi>(get()) }
    single { Network.getApi<FileApi>(get()) }
    single { Network.getApi<FirebaseApi>(get()) }
    single { Network.getApi<HealthcheckApi>(get()) }
    single { Network.getApi<LocaleApi>(get()) }
    single { Network.getApi<MainScreenApi>(get()) }
    single { Network.getApi<MedcardApi>(get()) }
    single { Network.getApi<MobilePalettesApi>(get()) }
    single { Network.getApi<OnBoardingApi>(get()) }
    single { Network.getApi<OrdersApi>(get()) }
    single { Network.getApi<PartnersApi>(get()) }
    single { Network.getApi<PhoneApi>(get()) }
    single { Network.getApi<ProductsApi>(get()) }
    single { Network.getApi<PromoCodeApi>(get()) }
    single { Network.getApi<ReceptionApi>(get()) }
    single { Network.getApi<RegionApi>(get()) }
    single { Network.getApi<RelationshipsApi>(get()) }
    single { Network.getApi<ResalesApi>(get()) }
    single { Network.getApi<SexApi>(get()) }
    single { Network.getApi<ShopApi>(get()) }
    single { Network.getApi<SpecializationsApi>(get()) }
    single { Network.getApi<StoriesApi>(get()) }
    single { Network.getApi<SymptomCheckerApi>(get()) }
    single { Network.getApi<TelecheckupApi>(get()) }
    single { Network.getApi<TelemedApi>(get()) }
    single { Network.getApi<TimezoneApi>(get()) }
    single { Network.getApi<TranslationsApi>(get()) }
    single { Network.getApi<UpdateApi>(get()) }
    single { Network.getApi<UserApi>(get()) }
    // Each data source Impl is built once with its constructor arguments resolved by type, and it
    // is reachable both as the Impl and as its interface.
    singleOf(::AgreementsDataSourceImpl) { bind<AgreementsDataSource>() }
    singleOf(::AnalyzesDataSourceImpl) { bind<AnalyzesDataSource>() }
    singleOf(::AppDataSourceImpl) { bind<AppDataSource>() }
    singleOf(::ChatAssistantDataSourceImpl) { bind<ChatAssistantDataSource>() }
    singleOf(::BankDataSourceImpl) { bind<BankDataSource>() }
    singleOf(::BannersDataSourceImpl) { bind<BannersDataSource>() }
    singleOf(::BasketDataSourceImpl) { bind<BasketDataSource>() }
    singleOf(::CallInfoDataSourceImpl) { bind<CallInfoDataSource>() }
    singleOf(::ChatDataSourceImpl) { bind<ChatDataSource>() }
    singleOf(::ClinicDataSourceImpl) { bind<ClinicDataSource>() }
    singleOf(::CommunicationDataSourceImpl) { bind<CommunicationDataSource>() }
    singleOf(::CountriesDataSourceImpl) { bind<CountriesDataSource>() }
    singleOf(::DoctorsDataSourceImpl) { bind<DoctorsDataSource>() }
    singleOf(::DocumentsDataSourceImpl) { bind<DocumentsDataSource>() }
    singleOf(::EsiaDataSourceImpl) { bind<EsiaDataSource>() }
    singleOf(::FavoriteDataSourceImpl) { bind<FavoriteDataSource>() }
    singleOf(::FileDataSourceImpl) { bind<FileDataSource>() }
    // FirebaseWorker and NotifyWorker inject this to register the push and VoIP tokens. They retry
    // when its call returns false or throws.
    singleOf(::FirebaseDataSourceImpl) { bind<FirebaseDataSource>() }
    singleOf(::HealthcheckDataSourceImpl) { bind<HealthcheckDataSource>() }
    singleOf(::LocaleDataSourceImpl) { bind<LocaleDataSource>() }
    singleOf(::MainScreenDataSourceImpl) { bind<MainScreenDataSource>() }
    singleOf(::MedcardDataSourceImpl) { bind<MedcardDataSource>() }
    singleOf(::MobilePalettesDataSourceImpl) { bind<MobilePalettesDataSource>() }
    singleOf(::OnBoardingDataSourceImpl) { bind<OnBoardingDataSource>() }
    singleOf(::OrdersDataSourceImpl) { bind<OrdersDataSource>() }
    singleOf(::PartnersDataSourceImpl) { bind<PartnersDataSource>() }
    singleOf(::PhoneDataSourceImpl) { bind<PhoneDataSource>() }
    singleOf(::ProductsDataSourceImpl) { bind<ProductsDataSource>() }
    singleOf(::PromoCodeDataSourceImpl) { bind<PromoCodeDataSource>() }
    singleOf(::ReceptionDataSourceImpl) { bind<ReceptionDataSource>() }
    singleOf(::RegionDataSourceImpl) { bind<RegionDataSource>() }
    singleOf(::RelationshipsDataSourceImpl) { bind<RelationshipsDataSource>() }
    singleOf(::ResalesDataSourceImpl) { bind<ResalesDataSource>() }
    singleOf(::SexDataSourceImpl) { bind<SexDataSource>() }
    singleOf(::ShopDataSourceImpl) { bind<ShopDataSource>() }
    singleOf(::SpecializationsDataSourceImpl) { bind<SpecializationsDataSource>() }
    singleOf(::StoriesDataSourceImpl) { bind<StoriesDataSource>() }
    singleOf(::SymptomCheckerDataSourceImpl) { bind<SymptomCheckerDataSource>() }
    singleOf(::TelecheckupDataSourceImpl) { bind<TelecheckupDataSource>() }
    singleOf(::TelemedDataSourceImpl) { bind<TelemedDataSource>() }
    singleOf(::TimezoneDataSourceImpl) { bind<TimezoneDataSource>() }
    singleOf(::TranslationsDataSourceImpl) { bind<TranslationsDataSource>() }
    singleOf(::UpdateDataSourceImpl) { bind<UpdateDataSource>() }
    // This UserDataSource is also what the authenticator above fetches when a token refresh runs.
    singleOf(::UserDataSourceImpl) { bind<UserDataSource>() }
}
