/*
 * Supplies KeyModule's view model key string as a Factory<String>. get() and the static provide()
 * both call KeyModule.provide() and check that the result is non-null. The factory holds no state,
 * so create() always returns the single shared instance from InstanceHolder.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BatterWorkTaskDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built when this holder class is first initialized, which happens when create()
   * first calls getInstance. Class initialization runs only once, so every caller receives the
   * same object.
   */
  public static final class InstanceHolder {
    public static final BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory();

    public static BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
