package ru.velnevan.data.api.network

import ru.velnevan.data.api.network.responses.BaseResponse

/**
 * The answer's success flag, for calls whose data is not read.
 */
fun checkForSuccess(response: BaseResponse<*>): Boolean = response.success

@JvmName("checkForSuccessOf")
fun BaseResponse<*>.checkForSuccess(): Boolean = checkForSuccess(this)
