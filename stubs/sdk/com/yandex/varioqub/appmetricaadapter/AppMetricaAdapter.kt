// Stand-in for the Varioqub AppMetrica adapter (com.yandex.varioqub:appmetrica-adapter), which no
// registry serves. A plain stand-in: it only keeps the application context it is given.
package com.yandex.varioqub.appmetricaadapter

import android.content.Context

class AppMetricaAdapter(context: Context) {
    val context: Context = context.applicationContext ?: context
}
