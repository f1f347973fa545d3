package ru.velnevan.data.api.network.requests

/**
 * Sent as an empty JSON object.
 */
class PostTelemedByeRequestBody
