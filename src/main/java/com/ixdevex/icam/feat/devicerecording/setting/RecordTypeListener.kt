/*
 * Receives the position tapped in the record-type dialog and sends it to the screen's view model
 * as OnTypeItemClick; the view model closes the dialog and applies the type.
 */
package com.ixdevex.icam.feat.devicerecording.setting

class RecordTypeListener(
    private val activity: VideoRecordSettingActivity
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.viewModel.intent = VideoRecordSettingViewIntent.OnTypeItemClick(position)
    }
}
