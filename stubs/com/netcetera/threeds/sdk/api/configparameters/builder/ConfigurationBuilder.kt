/*
 * Stand-in for the 3-D Secure SDK (see README): builds the configuration from the licence key and
 * the card schemes.
 */
package com.netcetera.threeds.sdk.api.configparameters.builder

import com.netcetera.threeds.sdk.api.configparameters.ConfigParameters

class ConfigurationBuilder {
    private var apiKey: String? = null
    private val schemes = mutableListOf<SchemeConfiguration>()

    fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }

    fun configureScheme(scheme: SchemeConfiguration) = apply { schemes.add(scheme) }

    fun build() = ConfigParameters(apiKey, schemes.toList())
}

class SchemeConfiguration private constructor(val name: String) {
    class Builder internal constructor(private val name: String) {
        fun build() = SchemeConfiguration(name)
    }

    companion object {
        fun mastercardSchemeConfiguration() = Builder("Mastercard")
        fun visaSchemeConfiguration() = Builder("Visa")
        fun amexConfiguration() = Builder("American Express")
        fun dinersSchemeConfiguration() = Builder("Diners Club")
        fun jcbConfiguration() = Builder("JCB")
    }
}
