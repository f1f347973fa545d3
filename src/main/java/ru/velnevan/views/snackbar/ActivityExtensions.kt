/*
 * Activity extensions that send messages either to SnackbarUtils, anchored on the window's content
 * view, or to a TopSnackBar banner that slides in from the top. The public top-banner functions
 * only pick a background colour resource and pass their arguments on. The two private builders map
 * TopSnackbarDuration onto TopSnackBar's millisecond constants, configure the banner through its
 * chained setters, and post show() to the UI thread.
 */
package ru.velnevan.views.snackbar

import android.app.Activity
import android.view.View
import ru.velnevan.base.R

/**
 * Looks up the standard content frame inside the decor view. TopSnackBar attaches to and detaches
 * from this same view, so both sides must resolve to it.
 */
fun Activity.getRootView(): View? = window.decorView.findViewById(android.R.id.content)

fun Activity.showSnackbar(text: String?) =
    SnackbarUtils.showSnackbar(getRootView(), text)

fun Activity.showSnackbar(
    text: String,
    actionText: String,
    duration: Int,
    onActionClick: View.OnClickListener
) =
    SnackbarUtils.showSnackbar(getRootView(), text, actionText, duration, onActionClick)

/**
 * The error and warning variants differ only in the colour resource: accent_2 for errors and
 * lead_2 for warnings.
 */
fun Activity.showTopSnackbarError(
    text: String?,
    maxLines: Int = 4,
    duration: TopSnackbarDuration = TopSnackbarDuration.LONG
) =
    showTopSnackBar(text, maxLines, duration, R.color.accent_2)

fun Activity.showTopSnackbarWarning(
    text: String?,
    maxLines: Int = 4,
    duration: TopSnackbarDuration = TopSnackbarDuration.LONG
) =
    showTopSnackBar(text, maxLines, duration, R.color.lead_2)

fun Activity.showTopSnackBarWithActionWarning(
    text: String?,
    actionText: String?,
    onActionClick: View.OnClickListener,
    maxLines: Int = 4,
    duration: TopSnackbarDuration = TopSnackbarDuration.LONG
) =
    showTopSnackBarWithAction(text, actionText, onActionClick, maxLines, duration, R.color.lead_2)

private fun Activity.showTopSnackBar(
    text: String?,
    maxLines: Int = 4,
    duration: TopSnackbarDuration = TopSnackbarDuration.LONG,
    backgroundColor: Int
) {
    // Maps the enum to milliseconds. For example, LONG becomes 3000 and INDEFINITE becomes 0,
    // which TopSnackBar treats as no automatic dismiss.
    val duration = when (duration) {
        TopSnackbarDuration.SHORT -> TopSnackBar.LENGTH_SHORT
        TopSnackbarDuration.LONG -> TopSnackBar.LENGTH_LONG
        TopSnackbarDuration.INDEFINITE -> TopSnackBar.LENGTH_INDEFINITE
    }
    val topSnackbar = TopSnackBar.make(this, duration)
        .message(text)
        .maxLines(maxLines)
        .setMessageBackgroundColorRes(backgroundColor)
    // show() adds views and starts an animation, so it is posted to the UI thread. runOnUiThread
    // runs it at once when the caller is already on that thread.
    runOnUiThread {
        topSnackbar.show()
    }
}

private fun Activity.showTopSnackBarWithAction(
    text: String?,
    actionText: String?,
    onActionClick: View.OnClickListener,
    maxLines: Int = 4,
    duration: TopSnackbarDuration = TopSnackbarDuration.LONG,
    backgroundColor: Int
) {
    val duration = when (duration) {
        TopSnackbarDuration.SHORT -> TopSnackBar.LENGTH_SHORT
        TopSnackbarDuration.LONG -> TopSnackBar.LENGTH_LONG
        TopSnackbarDuration.INDEFINITE -> TopSnackBar.LENGTH_INDEFINITE
    }
    val topSnackbar = TopSnackBar.make(this, duration)
        .message(text)
        .maxLines(maxLines)
        .setMessageBackgroundColorRes(backgroundColor)
        .setActionText(actionText)
        .setOnActionClickListener(onActionClick)
        .setActionVisibility(true)
    runOnUiThread {
        topSnackbar.show()
    }
}
