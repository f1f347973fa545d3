package ru.velnevan.data.api.network.api.user

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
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
import ru.velnevan.data.api.network.requests.PostChangeEmailRequestBody
import ru.velnevan.data.api.network.requests.PostSecondOpinionRequestBody
import ru.velnevan.data.api.network.requests.PostUserAssistantIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesChatIdAttachRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesCreateRequestBody
import ru.velnevan.data.api.network.requests.PostUserFilesUpdateIdRequestBody
import ru.velnevan.data.api.network.requests.PostUserNotificationsRequestBody
import ru.velnevan.data.api.network.requests.PostUserOrdersIdReviewRequestBody
import ru.velnevan.data.api.network.requests.PostUserRefreshRequestBody
import ru.velnevan.data.api.network.requests.PostUserReviewCloseRequestBody

/**
 * Implements UserDataSource by sending each call to UserApi through executeWithResponse. Two
 * patterns repeat. The load methods check response.success and then response.data, and throw a
 * plain Exception if either fails, so callers get either a non-null value or an exception. The
 * write methods return the Boolean from checkForSuccess instead of throwing. Only the two token
 * methods write to session.
 */
class UserDataSourceImpl constructor(
    private val userApi: UserApi,
    private val session: UserSession,
) : UserDataSource, RetrofitDataSource {

    /**
     * Requests anonymous tokens and stores them in session, passing true as the third argument. A
     * failed response or null data throws before anything is stored. A missing single token is
     * stored as an empty string and makes the method return false. For example, data with
     * accessToken "a" and refreshToken null saves ("a", "", true) and returns false.
     */
    override fun anonymousAuthorization(): Boolean {
        val response = executeWithResponse { userApi.postUserAuthAnonymous() }

        if (!response.success) throw Exception()

        response.data?.let { data ->
            session.saveAuthorizationData(data.accessToken ?: "", data.refreshToken ?: "", true)
        } ?: throw Exception()

        // Reaching this line means data was non-null, so the result depends only on whether both
        // tokens are present.
        return response.data.let { it?.accessToken != null && it.refreshToken != null }
    }

    /**
     * Exchanges the given refresh token for new tokens and returns the whole AuthData. Unlike
     * anonymousAuthorization, it calls saveAuthorizationData without a third argument.
     */
    override fun refreshTokens(token: String): AuthData {
        val response = executeWithResponse {
            userApi.postUserRefresh(
                body = PostUserRefreshRequestBody(
                    token
                )
            )
        }

        if (!response.success) throw Exception()

        // Saving happens only when data is present. Null data skips the save and then throws on
        // the return line, so session keeps whatever tokens it held before.
        response.data?.let { data ->
            session.saveAuthorizationData(data.accessToken ?: "", data.refreshToken ?: "")
        }

        return response.data ?: throw Exception()
    }

    /**
     * Follows the shared load pattern: a failed response and a missing payload both throw.
     */
    override fun loadProfileFields(): List<ProfileField> {
        val response = executeWithResponse { userApi.getUserFields() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Passes the map straight through as the request body, with keys and values unchanged.
     */
    override fun saveUpdates(map: Map<String, String>): Boolean {
        return executeWithResponse { userApi.postUserFields(body = map) }.checkForSuccess()
    }

    override fun loadUserProfile(): Profile {
        val response = executeWithResponse { userApi.getUserProfile() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    override fun saveEmail(email: String): Boolean {
        return executeWithResponse { userApi.postProfileEmail(body = PostChangeEmailRequestBody(email)) }.checkForSuccess()
    }

    /**
     * Sends all file ids in one body, with the chat id as a separate argument.
     */
    override fun sendMyFiles(chatId: Long, filesIds: List<Long>): Boolean {
        return executeWithResponse {
            userApi.postUserFilesChatIdAttach(
                chatId = chatId,
                body = PostUserFilesChatIdAttachRequestBody(filesIds)
            )
        }.checkForSuccess()
    }

    /**
     * A null review is sent as an empty string. A null connectionReview stays null in the request
     * body.
     */
    override fun sendUserReview(orderId: Long, estimate: Int, review: String?, connectionReview: Int?): Boolean {
        return executeWithResponse { userApi.postUserOrdersIdReview(
            orderId = orderId,
            body = PostUserOrdersIdReviewRequestBody(
             estimate = estimate,
             review = review ?: "",
             connectionReview = connectionReview
            )
        ) }.checkForSuccess()
    }

    /**
     * A null type gives a null status value, which is passed to getUserOrders along with medcardId
     * as given.
     */
    override fun loadConsultations(type: ConsultationParam?, medcardId: Long?): List<Consultation> {
        val response = executeWithResponse { userApi.getUserOrders(status = type?.value, medcardId = medcardId) }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    override fun loadConsultationDetails(id: Long): ConsultationDetails {
        val response = executeWithResponse { userApi.getUserOrderId(id = id) }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    override fun loadConsultationResults(id: Long): ConsultationResults {
        val response = executeWithResponse { userApi.getUserOrdersIdResult(id = id) }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Returns a Document rather than raw bytes, under the same success and null-data checks as the
     * other loads.
     */
    override fun loadConsultationPdfFromServer(id: Long): Document {
        val response = executeWithResponse {
            userApi.getUserOrderIdPdf(orderId = id)
        }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Returns a list, so a successful response with an empty list is returned as is and does not
     * throw.
     */
    override fun loadConsultationMainScreenCard(): List<ConsultationCard> {
        val response = executeWithResponse {
            userApi.getUserOrdersRecordCard()
        }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Passes only the orderId to the call, so no request body is built here.
     */
    override fun setConsultationCard(orderId: Long): Boolean {
        return executeWithResponse { userApi.postUserOrdersRecordCardOrderIdView(
            orderId = orderId
        ) }.checkForSuccess()
    }

    /**
     * Loads metadata for all of the user's files. loadFileFromServer below fetches a single entry
     * by id.
     */
    override fun loadFilesFromServer(): List<FileMetadata> {
        val response = executeWithResponse {
            userApi.getUserFiles()
        }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    override fun loadFileFromServer(fileId: Long): FileMetadata {
        val response = executeWithResponse {
            userApi.getUserFilesId(
                id = fileId
            )
        }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * The FileType values loaded here have the same shape that editFile copies into its request.
     */
    override fun loadFileTypesFromServer(): List<FileType> {
        val response = executeWithResponse { userApi.getUserFilesTypes() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Copies the given FileType into the request's own nested FileType by field (id, code, title),
     * so the model itself is not sent.
     */
    override fun editFile(fileId: Long, title: String, fileType: FileType): Boolean {
        return executeWithResponse { userApi.postUserFilesUpdateId(id = fileId, body = PostUserFilesUpdateIdRequestBody(
            title = title,
            fileType = PostUserFilesUpdateIdRequestBody.FileType(
                fileType.id,
                fileType.code,
                fileType.title
            )
        )) }.checkForSuccess()
    }

    /**
     * Uploads every file in one request, mapping each FileModel to one FileInfo. file.name fills
     * both name and fileName, and mimeType is sent as mime. An empty list still sends a request,
     * with an empty files list.
     */
    override fun saveBasketFiles(list: List<FileModel>): Boolean {
        return executeWithResponse {
            userApi.postUserFilesCreate(
                body = PostUserFilesCreateRequestBody(
                    files = list.map { file -> PostUserFilesCreateRequestBody.FileInfo(
                        name = file.name,
                        type = file.type,
                        base64 = file.base64,
                        mime = file.mimeType,
                        fileName = file.name
                    ) }
                )
            )
        }.checkForSuccess()
    }

    /**
     * Reports failure through the Boolean instead of throwing, like the other write methods.
     */
    override fun deleteFile(id: Long): Boolean {
        return executeWithResponse { userApi.deleteUserFilesDeleteId(id = id) }.checkForSuccess()
    }

    /**
     * Shared load pattern. markNotificationsAsRead takes ids, which these notifications presumably
     * carry, but the code shown does not link the two.
     */
    override fun loadNotificationsFromServer(): List<Notification> {
        val response = executeWithResponse { userApi.getUserNotifications() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Marks every given id in one request body. An empty list is still sent.
     */
    override fun markNotificationsAsRead(ids: List<Long>): Boolean {
        return executeWithResponse { userApi.postUserNotifications(
            body = PostUserNotificationsRequestBody(ids)
        ) }.checkForSuccess()
    }

    override fun getReviews(): List<Review> {
        val response = executeWithResponse { userApi.getUserReviews() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Puts orderId in the request body, while sendUserReview passes orderId as a separate argument
     * to its call.
     */
    override fun closeReview(orderId: Long): Boolean {
        return executeWithResponse { userApi.postUserReviewClose(body =
        PostUserReviewCloseRequestBody(orderId)
        ) }.checkForSuccess()
    }

    /**
     * orderId is passed as id, and doctorId and estimate go into the body. Review is passed
     * through unchanged, so null is not replaced here as it is in sendUserReview.
     */
    override fun setAssistantRate(
        orderId: Long,
        doctorId: String,
        estimate: Int,
        review: String?
    ): Boolean {
        return executeWithResponse { userApi.postUserAssistantIdReview(
            id = orderId,
            body = PostUserAssistantIdReviewRequestBody(
                doctorId,
                estimate,
                review
            )
        ) }.checkForSuccess()
    }

    /**
     * Like loadConsultations, but with no status or medcard filter arguments.
     */
    override fun loadedScheduledConsultations(): List<Consultation> {
        val response = executeWithResponse { userApi.getUserOrdersScheduled() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Same pattern as loadedScheduledConsultations, using the finished-orders call.
     */
    override fun loadedFinishedConsultations(): List<Consultation> {
        val response = executeWithResponse { userApi.getUserOrdersFinished() }

        if (!response.success) throw Exception()

        return response.data ?: throw Exception()
    }

    /**
     * Passes emcId, description and the file ids to the body constructor by position, so their
     * order has to match that constructor's parameter order.
     */
    override fun requestSecondOpinion(emcId: Long, description: String, file: List<Long>): Boolean {
        return executeWithResponse { userApi.postSecondOpinion(
            body = PostSecondOpinionRequestBody(
                emcId,
                description,
                file
            )
        ) }.checkForSuccess()
    }
}
