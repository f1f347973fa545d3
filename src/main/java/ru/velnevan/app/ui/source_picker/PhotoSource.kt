/*
 * The two photo sources a caller can receive: camera or gallery.
 */
package ru.velnevan.app.ui.source_picker

enum class PhotoSource {
    CAMERA, GALLERY
}
