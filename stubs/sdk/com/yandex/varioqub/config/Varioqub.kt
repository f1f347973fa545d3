// Stand-in for the Varioqub remote-config SDK (com.yandex.varioqub:config), which no registry
// serves. A plain stand-in: it keeps what App.onCreate gives it and does nothing on the network.
package com.yandex.varioqub.config

import android.content.Context
import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter

object Varioqub {

    var settings: VarioqubSettings? = null
        private set
    var adapter: AppMetricaAdapter? = null
        private set

    @JvmStatic
    fun init(settings: VarioqubSettings, adapter: AppMetricaAdapter, context: Context) {
        this.settings = settings
        this.adapter = adapter
    }
}
