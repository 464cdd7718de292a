@file:JvmName("MainReactActivityKt")

package ch.zendevik.activities

/**
 * Intent extra keys shared by the SDK launcher and MainReactActivity.
 */
const val EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS = "customerSchemas"
const val EXTRA_REACT_NATIVE_SDK_TOKEN = "token"
const val EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID = "paymentMethodConfigurationId"
const val EXTRA_ANIMATION_TYPE = "animationType"
const val EXTRA_BASE_URL = "baseUrl"
