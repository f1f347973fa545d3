package ru.velnevan.domain.interactor.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.Review

/**
 * The user's profile, orders, files, notifications and reviews.
 */
interface UserInteractor {

    /**
     * Emitted when an order of the user changes its state.
     */
    val onChangeAppointmentState: MutableSharedFlow<Unit>

    /**
     * Emitted when the user's files were changed.
     */
    val onFileChangedSharedFlow: MutableSharedFlow<Unit>

    /**
     * true while there are unread notifications.
     */
    val onNotificationsExistenceChanged: MutableSharedFlow<Boolean>

    val consultationMainScreenCard: Flow<List<ConsultationCard>>

    val reviews: Flow<List<Review>>

    fun getUserProfile(): Flow<Profile>

    /**
     * The fields the server asks for at registration, with the values it already holds.
     */
    fun getProfileFields(): Flow<List<ProfileField>>

    /**
     * Saves the profile fields, values by field code.
     */
    fun saveProfileFields(fields: Map<String, String>): Flow<Boolean>

    fun getConsultations(
        consultationParam: ConsultationParam? = null,
        medcardId: Long? = null
    ): Flow<List<Consultation>>

    fun getScheduledConsultations(): Flow<List<Consultation>>

    fun getFinishedConsultations(): Flow<List<Consultation>>

    fun getConsultationDetails(orderId: Long): Flow<ConsultationDetails>

    fun getConsultationResults(orderId: Long): Flow<ConsultationResults>

    fun setConsultationCard(orderId: Long): Flow<Boolean>

    fun closeReview(orderId: Long): Flow<Boolean>

    /**
     * The rating of a finished consultation: estimate of the doctor, of the connection, a comment.
     */
    fun sendUserReview(orderId: Long, estimate: Int, review: String?, connectionReview: Int?): Flow<Boolean>

    fun setAssistantRate(orderId: Long, doctorId: String, estimate: Int, review: String?): Flow<Boolean>

    /**
     * The doctor's conclusion as a PDF (content in base64).
     */
    fun getConsultationPdf(orderId: Long): Flow<Document>

    fun loadFilesFromServer(): Flow<List<FileMetadata>>

    fun loadFileTypesFromServer(): Flow<List<FileType>>

    fun deleteFile(id: Long): Flow<Boolean>

    fun loadedNotifications(): Flow<List<Notification>>

    fun notificationsAsRead(ids: List<Long>): Flow<Boolean>

    fun requestSecondOpinion(emcId: Long, description: String, fileIds: List<Long>): Flow<Boolean>

    fun getFile(fileId: Long): Flow<FileMetadata>

    fun editFile(fileId: Long, title: String, fileType: FileType): Flow<Boolean>

    /**
     * Uploads the picked files with their names and types.
     */
    fun saveFiles(files: List<FileModel>): Flow<Boolean>

    /**
     * Attaches files already stored on the server to a chat.
     */
    fun sendMyFiles(chatId: Long, filesIds: List<Long>): Flow<Boolean>
}
