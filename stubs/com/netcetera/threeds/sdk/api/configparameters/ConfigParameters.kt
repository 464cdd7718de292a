/*
 * Stand-in for the 3-D Secure SDK (see README): the configuration that initialisation takes.
 */
package com.netcetera.threeds.sdk.api.configparameters

import com.netcetera.threeds.sdk.api.configparameters.builder.SchemeConfiguration

class ConfigParameters(val apiKey: String?, val schemes: List<SchemeConfiguration>)
