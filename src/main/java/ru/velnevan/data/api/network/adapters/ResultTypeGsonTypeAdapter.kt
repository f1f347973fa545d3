/*
 * Writes ResultType as its name; reading ignores case and unknown names give null.
 */
package ru.velnevan.data.api.network.adapters

import ru.velnevan.data.api.network.models.ResultType

class ResultTypeGsonTypeAdapter : EnumGsonTypeAdapter<ResultType>(ResultType.values())
