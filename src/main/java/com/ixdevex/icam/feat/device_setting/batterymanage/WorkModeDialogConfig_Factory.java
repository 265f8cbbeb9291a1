/*
 * Creates WorkModeDialogConfig through its no-argument constructor. The factory has no
 * dependencies or state, so create() always returns the one INSTANCE in InstanceHolder, while
 * get() and newInstance() build a new config on every call.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WorkModeDialogConfig_Factory implements Factory<WorkModeDialogConfig> {
  @Override
  public WorkModeDialogConfig get() {
    return newInstance();
  }

  public static WorkModeDialogConfig_Factory create() {
    return InstanceHolder.instance();
  }

  public static WorkModeDialogConfig newInstance() {
    return new WorkModeDialogConfig();
  }

  public static final class InstanceHolder {
    public static final WorkModeDialogConfig_Factory INSTANCE = new WorkModeDialogConfig_Factory();

    public static WorkModeDialogConfig_Factory instance() {
      return INSTANCE;
    }
  }
}
