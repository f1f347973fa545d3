package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet

/**
 * The search field of the file lists; the same view as SearchInputDrView.
 */
class SearchInputFileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : SearchInputDrView(context, attributeSet)
