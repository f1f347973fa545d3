/*
 * Backs UserInteractor with UserDataSource for the profile, consultations, reviews, files and
 * notifications. Each is a cold flow that makes one request per collection and emits its single
 * result. Calls that change files signal onFileChangedSharedFlow, and notification calls publish
 * whether unread ones remain on onNotificationsExistenceChanged. Both signals go out only after
 * the data source call returned and before the result is emitted. The shared flows have no replay
 * or buffer, so a signal sent while nobody subscribes is lost.
 */
package ru.velnevan.domain.interactor.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.user.UserDataSource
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

class UserInteractorImpl(
    private val userDataSource: UserDataSource
) : UserInteractor {

    override val onChangeAppointmentState: MutableSharedFlow<Unit> = MutableSharedFlow()

    override val onFileChangedSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    /**
     * Set from two places: the unread check in loadedNotifications, and a successful mark-as-read,
     * which always sends false.
     */
    override val onNotificationsExistenceChanged: MutableSharedFlow<Boolean> = MutableSharedFlow()

    /**
     * Declared as a property, yet cold: every collection of this or of reviews reloads from the
     * server.
     */
    override val consultationMainScreenCard: Flow<List<ConsultationCard>> = flow {
        emit(userDataSource.loadConsultationMainScreenCard())
    }

    override val reviews: Flow<List<Review>> = flow {
        emit(userDataSource.getReviews())
    }

    override fun getUserProfile(): Flow<Profile> = flow {
        emit(userDataSource.loadUserProfile())
    }

    override fun getProfileFields(): Flow<List<ProfileField>> = flow {
        emit(userDataSource.loadProfileFields())
    }

    override fun saveProfileFields(fields: Map<String, String>): Flow<Boolean> = flow {
        emit(userDataSource.saveUpdates(fields))
    }

    override fun getConsultations(
        consultationParam: ConsultationParam?,
        medcardId: Long?
    ): Flow<List<Consultation>> = flow {
        // Both filters go through as given; with the defaults declared in UserInteractor both are
        // null.
        emit(userDataSource.loadConsultations(consultationParam, medcardId))
    }

    override fun getScheduledConsultations(): Flow<List<Consultation>> = flow {
        emit(userDataSource.loadedScheduledConsultations())
    }

    override fun getFinishedConsultations(): Flow<List<Consultation>> = flow {
        emit(userDataSource.loadedFinishedConsultations())
    }

    override fun getConsultationDetails(orderId: Long): Flow<ConsultationDetails> = flow {
        emit(userDataSource.loadConsultationDetails(orderId))
    }

    override fun getConsultationResults(orderId: Long): Flow<ConsultationResults> = flow {
        emit(userDataSource.loadConsultationResults(orderId))
    }

    override fun setConsultationCard(orderId: Long): Flow<Boolean> = flow {
        emit(userDataSource.setConsultationCard(orderId))
    }

    override fun closeReview(orderId: Long): Flow<Boolean> = flow {
        emit(userDataSource.closeReview(orderId))
    }

    override fun sendUserReview(orderId: Long, estimate: Int, review: String?, connectionReview: Int?): Flow<Boolean> = flow {
        emit(userDataSource.sendUserReview(orderId, estimate, review, connectionReview))
    }

    override fun setAssistantRate(orderId: Long, doctorId: String, estimate: Int, review: String?): Flow<Boolean> = flow {
        emit(userDataSource.setAssistantRate(orderId, doctorId, estimate, review))
    }

    override fun getConsultationPdf(orderId: Long): Flow<Document> = flow {
        emit(userDataSource.loadConsultationPdfFromServer(orderId))
    }

    override fun loadFilesFromServer(): Flow<List<FileMetadata>> = flow {
        emit(userDataSource.loadFilesFromServer())
    }

    override fun loadFileTypesFromServer(): Flow<List<FileType>> = flow {
        emit(userDataSource.loadFileTypesFromServer())
    }

    override fun deleteFile(id: Long): Flow<Boolean> = flow {
        val result = userDataSource.deleteFile(id)
        // Only a true result signals; a false result is still emitted, and an exception skips
        // both.
        if (result) onFileChangedSharedFlow.emit(Unit)
        emit(result)
    }

    override fun loadedNotifications(): Flow<List<Notification>> = flow {
        val notifications = userDataSource.loadNotificationsFromServer()
        // true if at least one notification is unread: one read and one unread give true, and an
        // empty list gives false. This signal is sent on every load, even when the value has not
        // changed.
        onNotificationsExistenceChanged.emit(notifications.any { !it.isRead })
        emit(notifications)
    }

    override fun notificationsAsRead(ids: List<Long>): Flow<Boolean> = flow {
        val result = userDataSource.markNotificationsAsRead(ids)
        // Sends false after any successful mark, whichever ids were passed; the next
        // loadedNotifications call recomputes the value from the server list.
        if (result) onNotificationsExistenceChanged.emit(false)
        emit(result)
    }

    override fun requestSecondOpinion(emcId: Long, description: String, fileIds: List<Long>): Flow<Boolean> = flow {
        emit(userDataSource.requestSecondOpinion(emcId, description, fileIds))
    }

    override fun getFile(fileId: Long): Flow<FileMetadata> = flow {
        emit(userDataSource.loadFileFromServer(fileId))
    }

    override fun editFile(fileId: Long, title: String, fileType: FileType): Flow<Boolean> = flow {
        val result = userDataSource.editFile(fileId, title, fileType)
        if (result) onFileChangedSharedFlow.emit(Unit)
        emit(result)
    }

    override fun saveFiles(files: List<FileModel>): Flow<Boolean> = flow {
        // Uploads through saveBasketFiles. A true result signals onFileChangedSharedFlow, just as
        // editing or deleting a file does.
        val result = userDataSource.saveBasketFiles(files)
        if (result) onFileChangedSharedFlow.emit(Unit)
        emit(result)
    }

    override fun sendMyFiles(chatId: Long, filesIds: List<Long>): Flow<Boolean> = flow {
        // Attaching stored files to a chat sends no file-change signal.
        emit(userDataSource.sendMyFiles(chatId, filesIds))
    }
}
