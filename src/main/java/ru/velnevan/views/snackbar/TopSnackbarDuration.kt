package ru.velnevan.views.snackbar

/**
 * How long a top snackbar stays: SHORT 1.5 s, LONG 3 s, INDEFINITE until tapped.
 */
enum class TopSnackbarDuration {
    SHORT,
    LONG,
    INDEFINITE
}
