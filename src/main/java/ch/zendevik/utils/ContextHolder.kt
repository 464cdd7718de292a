package ch.zendevik.utils

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext

/**
 *  ContextHolder is an auxiliary class used to make the ReactApplicationContext available in the SDK.
 *
 *  The context is held in a singleton companion object.
 *
 *  The init(reactApplicationContext: ReactApplicationContext) method has to be called
 *  in order to use the instance.
 */
class ContextHolder private constructor(reactApplicationContext: ReactApplicationContext) {
    companion object {
        var instance: ReactApplicationContext? = null


        /**
         * Initialize the ReactApplicationContext which will be accessible in the SDK via this ContextHolder
         *
         * The reactApplicationContext will be available in `instance` variable
         *
         * @param reactApplicationContext Main react context which will be accessible during the runtime of the SDK
         */
        fun init(reactApplicationContext: ReactApplicationContext) {
            // First context wins: a second call only logs and keeps the existing instance until
            // onDestroy clears it.
            if (instance == null) instance = reactApplicationContext else Log.e("ContextHolder", "ContextHolder has already been initialized")
        }

        /**
         * onDestroy clean the react context used for the SDK
         */
        fun onDestroy() {
            // Clearing lets a later init call store a new context.
            instance = null
        }
    }


}
