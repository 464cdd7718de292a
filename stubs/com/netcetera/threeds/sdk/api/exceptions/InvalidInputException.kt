/*
 * Stand-in for the 3-D Secure SDK (see README): input that the SDK rejects.
 */
package com.netcetera.threeds.sdk.api.exceptions

class InvalidInputException(message: String) : Exception(message)
