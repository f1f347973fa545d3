/*
 * Declares a single top-level compile-time constant that is inlined at each use.
 */
package ru.velnevan.app.utils

const val FILE_PROVIDER_AUTHORITY = "ru.velnevan.doc.fileprovider"
