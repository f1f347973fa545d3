package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground

/**
 * Error block shown in place of content that failed to load: a message and a retry button. The
 * texts are the generic error keys the error screen also falls back to.
 */
class RefreshView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    private val bRefresh: TranslatableTextDrView

    init {
        inflate(context, R.layout.v_refresh_view, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        bRefresh = findViewById(R.id.bRefresh)
        bRefresh.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    fun setOnItemClickedCallback(callback: () -> Unit) {
        bRefresh.setOnClickListener { callback() }
    }
}
