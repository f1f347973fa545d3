/*
 * Writes a story and its frames into a parcel by hand, in this order: the id, the title, the frame
 * count, then six values per frame. CREATOR reads them back in exactly that order.
 */
package ru.velnevan.app.ui.main.stories

import android.os.Parcel
import android.os.Parcelable

/**
 * A story of the home feed with its frames, passed to StoriesActivity in the intent.
 */
class Story(
    val id: Int,
    val title: String?,
    val frames: List<Frame>
) : Parcelable {

    /**
     * One slide: its picture, texts and the link its button opens (no button without a link).
     */
    class Frame(
        val imageUrl: String,
        val isVideo: Boolean,
        val title: String?,
        val text: String?,
        val buttonText: String?,
        val link: String?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        /**
         * The count goes first so the reader knows how many frames follow. An empty list writes 0
         * and reads back as no frames.
         */
        parcel.writeInt(frames.size)
        frames.forEach {
            parcel.writeString(it.imageUrl)
            // The flag is written as an int: 1 for a video, 0 otherwise.
            parcel.writeInt(if (it.isVideo) 1 else 0)
            parcel.writeString(it.title)
            parcel.writeString(it.text)
            parcel.writeString(it.buttonText)
            parcel.writeString(it.link)
        }
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Story> {
            override fun createFromParcel(parcel: Parcel): Story {
                val id = parcel.readInt()
                val title = parcel.readString()
                // Each read must match writeToParcel field for field. A change on one side without
                // the other shifts every later value.
                val frames = List(parcel.readInt()) {
                    // A null image url reads back as empty, since imageUrl is not nullable.
                    Frame(
                        imageUrl = parcel.readString().orEmpty(),
                        isVideo = parcel.readInt() == 1,
                        title = parcel.readString(),
                        text = parcel.readString(),
                        buttonText = parcel.readString(),
                        link = parcel.readString()
                    )
                }
                return Story(id, title, frames)
            }

            override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
        }
    }
}
