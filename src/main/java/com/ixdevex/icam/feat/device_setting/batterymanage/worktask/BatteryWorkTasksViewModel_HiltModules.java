/*
 * Registers BatteryWorkTasksViewModel with Hilt through two modules that must use the same key
 * string. BindsModule, installed in the view-model component, puts the injected view model into
 * the map that Hilt's view-model factory looks up by key. KeyModule, installed in the
 * activity-retained component, adds that key to the set Hilt checks to decide whether a requested
 * view model is one it should create.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = BatteryWorkTasksViewModel.class
)
public final class BatteryWorkTasksViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(BatteryWorkTasksViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksViewModel";
    }
  }
}
