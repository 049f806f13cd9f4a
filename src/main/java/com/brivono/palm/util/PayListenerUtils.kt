/*
 * Singleton relay for payment outcomes: each paySuccess, payError or payCancel calls the matching
 * method on a copy of the listener list, so a listener can remove itself inside its callback, and
 * a listener added twice is called twice.
 */
package com.brivono.palm.util

class PayListenerUtils private constructor() {
    interface PayResultListener {
        fun onPaySuccess()
        fun onPayError()
        fun onPayCancel()
    }

    companion object {
        private val utils = PayListenerUtils()

        fun getInstance(): PayListenerUtils = utils
    }

    private val listeners = mutableListOf<PayResultListener>()

    fun addListener(listener: PayResultListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PayResultListener) {
        listeners.remove(listener)
    }

    fun paySuccess() = listeners.toList().forEach { it.onPaySuccess() }

    fun payError() = listeners.toList().forEach { it.onPayError() }

    fun payCancel() = listeners.toList().forEach { it.onPayCancel() }
}
