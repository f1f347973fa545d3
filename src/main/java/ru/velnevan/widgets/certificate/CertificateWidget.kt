/*
 * Shows one certificate: setData loads the item's image with Glide, fills in the name and reports
 * image taps to the item's onClick with its position. The views it binds are found once in the
 * constructor.
 */
package ru.velnevan.widgets.certificate

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

internal class CertificateWidget : LinearLayout, Widget {

    private lateinit var ivCertificateImage: ImageView
    private lateinit var tvCertificateName: TextView

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.w_doctor_certificate, this)

        ivCertificateImage = findViewById(R.id.ivCertificateImage)
        tvCertificateName = findViewById(R.id.tvCertificateName)
    }

    override fun setData(item: ItemData) {
        // The cast throws ClassCastException for any other ItemData type.
        item as CertificateItem

        // A single override value makes the target square, and CenterCrop runs before
        // RoundedCorners, so the corners are cut on the cropped square. One drawable serves for
        // loading, a failed load and a null image.
        Glide.with(context)
            .load(item.image)
            .override(132.dp(context))
            .transform(CenterCrop(), RoundedCorners(20.dp(context)))
            .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
            .into(ivCertificateImage)

        tvCertificateName.apply {
            text = item.name
            goneIf(item.name.isBlank())
        }

        // Each bind replaces the listener, so a reused view reports the position of the item it
        // now shows.
        ivCertificateImage.setOnClickListener {
            item.onClick.invoke(item.position)
        }
    }
}
