/*
 * Downloads the resource at url through FileApi and returns the raw ResponseBody from
 * executeWithResponse, with no success or data check.
 */
package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody
import ru.velnevan.data.api.network.RetrofitDataSource

class FileDataSourceImpl(
    private val fileApi: FileApi
) : FileDataSource, RetrofitDataSource {

    override fun downloadFile(url: String): ResponseBody {
        return executeWithResponse {
            fileApi.getFile(url = url)
        }
    }
}
