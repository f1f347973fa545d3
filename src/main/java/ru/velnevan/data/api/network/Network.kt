/*
 * Builds the networking stack used by the API layer: a Gson configured with type adapters, an
 * OkHttpClient with fixed timeouts and caller-supplied interceptors, and a Retrofit instance that
 * combines both for a base URL. Callers are expected to build the client and Gson first, pass them
 * to getRetrofit, then turn the Retrofit into service interfaces with getApi. No instance is
 * cached here; each getter builds a new object on every call.
 */
package ru.velnevan.data.api.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.velnevan.data.api.network.adapters.ChatMessageStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ChoiceTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationDetailsChannelGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ConsultationTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.FileGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalDateGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalDateTimeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.JodaLocalTimeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.NotificationEventTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.QuestionTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.RegistrationFlowGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ResaleGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ResultTypeGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.ScreenGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.TelecheckupCompleteStatusGsonTypeAdapter
import ru.velnevan.data.api.network.adapters.TelecheckupTypeGsonTypeAdapter
import ru.velnevan.data.api.network.models.ChatMessage
import ru.velnevan.data.api.network.models.CommunicationType
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.NotificationEventType
import ru.velnevan.data.api.network.models.QuestionType
import ru.velnevan.data.api.network.models.RegistrationFlow
import ru.velnevan.data.api.network.models.ResaleType
import ru.velnevan.data.api.network.models.ResultType
import ru.velnevan.data.api.network.models.ScreenType
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType

internal object Network {

    /**
     * registerTypeAdapter binds each adapter to that exact class only, so subclasses are not
     * covered. Adapters are not matched by name: CommunicationType uses ChoiceTypeGsonTypeAdapter
     * and TelecheckupStatus uses TelecheckupCompleteStatusGsonTypeAdapter, so search by type when
     * changing one. The File adapter takes the Context, which is why building Gson needs one.
     */
    private fun gsonInstance(context: Context): Gson = GsonBuilder()
        .registerTypeAdapter(File::class.java, FileGsonTypeAdapter(context))
        .registerTypeAdapter(RegistrationFlow::class.java, RegistrationFlowGsonTypeAdapter())
        .registerTypeAdapter(LocalTime::class.java, JodaLocalTimeGsonTypeAdapter())
        .registerTypeAdapter(
            LocalDate::class.java, JodaLocalDateGsonTypeAdapter(
                "yyyy-MM-dd",
                listOf(
                    "yyyy-MM-dd",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                    "dd.MM.yyyy"
                )
            )
        )
        .registerTypeAdapter(
            LocalDateTime::class.java,
            JodaLocalDateTimeGsonTypeAdapter(
                "dd.MM.yyyy HH:mm:ss",
                listOf(
                    "dd.MM.yyyy HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        )
        .registerTypeAdapter(ConsultationStatus::class.java, ConsultationStatusGsonTypeAdapter())
        .registerTypeAdapter(ChatMessage.Status::class.java, ChatMessageStatusGsonTypeAdapter())
        .registerTypeAdapter(
            ConsultationDetails.Channel::class.java,
            ConsultationDetailsChannelGsonTypeAdapter()
        )
        .registerTypeAdapter(ConsultationType::class.java, ConsultationTypeGsonTypeAdapter())
        .registerTypeAdapter(
            TelecheckupStatus::class.java,
            TelecheckupCompleteStatusGsonTypeAdapter()
        )
        .registerTypeAdapter(TelecheckupType::class.java, TelecheckupTypeGsonTypeAdapter())
        .registerTypeAdapter(CommunicationType::class.java, ChoiceTypeGsonTypeAdapter())
        .registerTypeAdapter(ResaleType::class.java, ResaleGsonTypeAdapter())
        .registerTypeAdapter(ScreenType::class.java, ScreenGsonTypeAdapter())
        .registerTypeAdapter(QuestionType::class.java, QuestionTypeGsonTypeAdapter())
        .registerTypeAdapter(NotificationEventType::class.java, NotificationEventTypeGsonTypeAdapter())
        .registerTypeAdapter(ResultType::class.java, ResultTypeGsonTypeAdapter())
        .create()

    /**
     * Returns a freshly built Gson on every call, so repeated calls create separate instances with
     * identical configuration.
     */
    fun getGson(context: Context): Gson {
        return gsonInstance(context)
    }

    /**
     * The Gson converter handles both request and response bodies. Retrofit rejects a base URL
     * with path segments unless it ends in "/".
     */
    fun getRetrofit(client: OkHttpClient, gson: Gson, url: String): Retrofit {
        return Retrofit.Builder()
            .client(client)
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Timeouts are fixed: 15 s to connect, 60 s to read, 30 s to write. With the default empty
     * list, the client has no custom interceptors.
     */
    fun getHttpClient(docApiInterceptors: List<Interceptor> = emptyList()): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                connectTimeout(15, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)

                // Interceptors are added as application interceptors in list order, so the first
                // one in the list runs outermost on each request.
                docApiInterceptors.forEach { addInterceptor(it) }
            }
            .build()
    }

    /**
     * T must be a Retrofit service interface; reified T lets callers write
     * getApi<AgreementsApi>(retrofit) without passing a class.
     */
    inline fun <reified T> getApi(retrofit: Retrofit): T = retrofit.create(T::class.java)
}
