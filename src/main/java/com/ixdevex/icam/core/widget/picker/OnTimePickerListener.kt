package com.ixdevex.icam.core.widget.picker

interface OnTimePickerListener {
    fun onSubmit(hour: String, minute: String)

    fun onCancel()

    fun onHourChanged(hour: String)

    fun onMinuteChanged(minute: String)
}

/** Does nothing on each event; a listener overrides the ones it needs. */
open class OnTimePickerListenerAdapter : OnTimePickerListener {
    override fun onSubmit(hour: String, minute: String) {}

    override fun onCancel() {}

    override fun onHourChanged(hour: String) {}

    override fun onMinuteChanged(minute: String) {}
}
