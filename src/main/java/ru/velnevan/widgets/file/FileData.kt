/*
 * Wraps a list of FilePresModel as the single item FilesWidget reads.
 */
package ru.velnevan.widgets.file

import ru.velnevan.widgets.base.ItemData

class FileData(val list: List<FilePresModel>) : ItemData
