/*
 * Builds ready-to-launch Android intents for picking photos or files, taking a picture, opening
 * links, mail, the dialer, maps and files, and launches Custom Tabs. Each builder is stateless and
 * independent, and callers start the returned intent themselves. Only openChromeTabsWith launches
 * anything by itself.
 */
package ru.velnevan.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.browser.customtabs.CustomTabsIntent

object IntentUtils {

    fun pickPhotoIntent(): Intent {
        return Intent(Intent.ACTION_GET_CONTENT)
            .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            .apply {
                type = "image/*"
            }
    }

    fun takePictureIntent(tempFileUri: Uri): Intent {
        // The camera app writes the full-size photo to tempFileUri instead of returning a
        // thumbnail, so the caller must supply a writable URI beforehand.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri)
    }

    fun pickFileIntent(): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            .apply {
                type = "*/*"
            }
    }

    fun openAppGooglePlayIntent(appId: String): Intent {
        return Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=$appId"))
    }

    fun openUriIntent(
        uri: String
    ): Intent {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
        return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun openMailIntent(
        mail: String,
        sub: String?,
        body: String?
    ): Intent {
        // Null subject or body become empty strings and are percent-encoded, so "Hi there" becomes
        // "Hi%20there"; the address is inserted as given.
        return Intent(Intent.ACTION_VIEW, Uri.parse("mailto:?to=$mail&subject=${Uri.encode(sub.orEmpty())}&body=${Uri.encode(body.orEmpty())}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun dialIntent(
        phone: String
    ): Intent {
        // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
        return Intent(Intent.ACTION_DIAL)
            .setData(Uri.parse("tel:$phone"))
    }

    fun openFileIntent(fileUri: Uri, context: Context, contentType: String = ""): Intent {
        // setDataAndType sets both values at once, because setting data and type separately clears
        // the other; the read grant lets the viewer open a content URI it does not own.
        return Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply {
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(
                fileUri,
                if (contentType.isNotEmpty()) contentType else context.contentResolver.getType(fileUri)
            )
        }
    }

    fun mapWithLocationIntent(
        latitude: Double,
        longitude: Double,
    ): Intent {
        // Doubles print with a dot, e.g. 55.75 and 37.61 give "geo:55.75,37.61".
        return Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude"))
    }

    fun openChromeTabsWith(context: Context, url: String) {
        // dr:// links are opened with the doc:// scheme
        if (url.startsWith("dr://")) {
            val drmUrl = url.replace("dr://", "doc://")
            CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(drmUrl))
        } else {
            CustomTabsIntent.Builder().build().apply {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.launchUrl(context, Uri.parse(url))
        }
    }

}
