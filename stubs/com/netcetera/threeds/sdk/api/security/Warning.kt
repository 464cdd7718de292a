/*
 * Stand-in for the 3-D Secure SDK (see README): a security warning found at initialisation.
 */
package com.netcetera.threeds.sdk.api.security

class Warning
