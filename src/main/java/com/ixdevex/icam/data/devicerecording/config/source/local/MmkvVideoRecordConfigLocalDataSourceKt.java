/*
 * Holds one shared constant: the name of the video record config store.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local;

import org.jetbrains.annotations.NotNull;

public final class MmkvVideoRecordConfigLocalDataSourceKt {
  @NotNull
  public static final String STORE_NAME = "video_record_config";
}
