/*
 * A process-wide switch read by LogUploader.upload to apply or skip its throttle.
 */
package com.brirolin.core.trouble.shooting.logging

object UploadFrequencyControl {
    var enabled = true
}
