/*
 * Exposes KeyModule.provide() as a stateless Factory of the key string for
 * BatteryWorkTasksViewModel. create() returns the single INSTANCE from InstanceHolder, and get()
 * simply forwards to provide().
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so a null key never reaches
    // Hilt's key set.
    return Preconditions.checkNotNullFromProvides(BatteryWorkTasksViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    public static final BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory();

    public static BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }
  }
}
