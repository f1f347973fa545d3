/*
 * Converts a file type into a type list item, flagging the last entry.
 */
package ru.velnevan.app.ui.main.records.medcard

import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.widgets.records.types.TypePresModel

fun FileType.toMap(isLast: Boolean) = TypePresModel(id, title, isLast)
