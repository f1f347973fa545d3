/*
 * Declares a download that returns the response body for a URL directly, rather than as a Call.
 */
package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody

interface FileDataSource {
    fun downloadFile(url: String): ResponseBody
}
