/*
 * Stand-in for the 3-D Secure SDK (see README): the outcomes that a challenge reports.
 */
package com.netcetera.threeds.sdk.api.transaction.challenge.events

class CompletionEvent(val transactionStatus: String)

class ProtocolErrorEvent(val errorMessage: ErrorMessage)

class ErrorMessage(
    val errorCode: String,
    val errorDescription: String,
    val errorDetails: String,
    val errorComponent: String,
    val errorMessageType: String,
    val messageVersionNumber: String,
)

class RuntimeErrorEvent(val errorCode: String, val errorMessage: String)
