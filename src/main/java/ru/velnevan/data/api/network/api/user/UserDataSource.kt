/*
 * Declares the user-account operations in terms of the app's models rather than Retrofit calls.
 * Each method returns its result directly, so an implementation must finish its work before
 * returning. Methods take plain ids, texts and models, and return models, lists of them, or a
 * Boolean.
 */
package ru.velnevan.data.api.network.api.user

import ru.velnevan.data.api.network.models.AuthData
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

interface UserDataSource {
    fun anonymousAuthorization(): Boolean
    /**
     * Takes the refresh token as a plain string and returns AuthData, where both token fields are
     * nullable.
     */
    fun refreshTokens(token: String): AuthData
    fun loadProfileFields(): List<ProfileField>
    fun saveUpdates(map: Map<String, String>): Boolean
    fun loadUserProfile(): Profile
    fun saveEmail(email: String): Boolean
    fun sendMyFiles(chatId: Long, filesIds: List<Long>): Boolean
    /**
     * Only orderId and estimate are required; review and connectionReview may be null.
     */
    fun sendUserReview(
        orderId: Long,
        estimate: Int,
        review: String?,
        connectionReview: Int?
    ): Boolean
    /**
     * Both filters are nullable.
     */
    fun loadConsultations(type: ConsultationParam?, medcardId: Long?): List<Consultation>
    fun loadConsultationDetails(id: Long): ConsultationDetails
    fun loadConsultationResults(id: Long): ConsultationResults
    fun loadConsultationPdfFromServer(id: Long): Document
    fun loadConsultationMainScreenCard(): List<ConsultationCard>
    fun setConsultationCard(orderId: Long): Boolean
    fun loadFilesFromServer(): List<FileMetadata>
    fun loadFileFromServer(fileId: Long): FileMetadata
    fun loadFileTypesFromServer(): List<FileType>
    /**
     * Takes the whole FileType, not just its id.
     */
    fun editFile(fileId: Long, title: String, fileType: FileType): Boolean
    /**
     * Each FileModel's base64 reads its file again every time it is accessed. A long list
     * therefore means reading every file at least once more.
     */
    fun saveBasketFiles(list: List<FileModel>): Boolean
    fun deleteFile(id: Long): Boolean
    fun loadNotificationsFromServer(): List<Notification>
    fun markNotificationsAsRead(ids: List<Long>): Boolean
    fun getReviews(): List<Review>
    fun closeReview(orderId: Long): Boolean
    /**
     * Unlike the other ids in this interface, doctorId is a String.
     */
    fun setAssistantRate(orderId: Long, doctorId: String, estimate: Int, review: String?): Boolean
    fun loadedScheduledConsultations(): List<Consultation>
    fun loadedFinishedConsultations(): List<Consultation>
    /**
     * The file parameter holds Long ids rather than FileModels.
     */
    fun requestSecondOpinion(emcId: Long, description: String, file: List<Long>): Boolean
}
