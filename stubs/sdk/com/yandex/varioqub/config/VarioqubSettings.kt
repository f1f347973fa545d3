// Stand-in for the Varioqub remote-config SDK's settings (com.yandex.varioqub:config), which no
// registry serves: only the client id that App passes through the builder is kept.
package com.yandex.varioqub.config

class VarioqubSettings private constructor(val clientId: String) {

    class Builder(private val clientId: String) {
        fun build(): VarioqubSettings = VarioqubSettings(clientId)
    }
}
