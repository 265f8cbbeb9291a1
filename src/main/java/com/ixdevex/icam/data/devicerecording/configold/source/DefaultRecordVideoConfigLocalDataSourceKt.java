/*
 * Turns a device's supported resolution codes into quality labels read from string resources,
 * falling back to a preset array when nothing matches.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.core.common.ktx.ResourceKt;
import com.ixdevex.icam.data.devicerecording.R;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.device.feature.DeviceFeature;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DefaultRecordVideoConfigLocalDataSourceKt {
  @NotNull
  public static final String LOG_TAG = "DefaultRecordVideoConfigLocalDataSource";

  // Maps the device's supported resolution codes to display labels; falls back to the default list.
  public static final List<String> getResolutionLabels(DeviceFeature feature) {
    List<String> labels = new ArrayList<>();
    if (feature != null) {
      Iterable supportResolutions = feature.getSupportResolutions();
      if (supportResolutions != null) {
        for (String resolution : (Iterable<String>) supportResolutions) {
          // Codes are compared case-insensitively, so "HD" and "hd" give the same label; a code
          // matching no branch adds nothing.
          if (StringUtils.equalsIgnoreCase(resolution, "sd")) {
            labels.add(ResourceKt.getResStr(R.string.normal_definition));
          } else if (StringUtils.equalsIgnoreCase(resolution, "hd")) {
            labels.add(ResourceKt.getResStr(R.string.high_definition));
          } else if (StringUtils.equalsIgnoreCase(resolution, "fhd")
              || StringUtils.equalsIgnoreCase(resolution, "uhd")
              || StringUtils.equalsIgnoreCase(resolution, "fud")) {
            // Three codes share this one label, so a device reporting both fhd and uhd gets it
            // twice; duplicates are kept.
            labels.add(ResourceKt.getResStr(R.string.full_high_definition));
          } else if (StringUtils.equalsIgnoreCase(resolution, "wqhd")) {
            labels.add(ResourceKt.getResStr(R.string.full_high_definition_uhd));
          }
        }
      }
    }
    // Reached for a null feature, a null or empty list, or only unmatched codes; for example a
    // list holding just "4k" ends here.
    if (labels.size() <= 0) {
      labels.addAll(ResourceKt.getResStrList(R.array.camera_live_resolution));
    }
    return labels;
  }
}
