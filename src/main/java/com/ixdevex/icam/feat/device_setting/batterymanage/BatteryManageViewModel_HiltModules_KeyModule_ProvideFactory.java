/*
 * Supplies the string key under which BatteryManageViewModel is registered in Hilt's view-model
 * key set. Both get() and the static provide() return the value from KeyModule.provide(), and
 * because the factory holds no state a single shared instance serves every caller.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so a null never enters
    // the key set.
    return Preconditions.checkNotNullFromProvides(BatteryManageViewModel_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    public static final BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory();

    public static BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }
  }
}
