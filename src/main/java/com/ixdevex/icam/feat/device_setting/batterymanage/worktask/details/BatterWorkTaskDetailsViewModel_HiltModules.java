/*
 * Registers BatterWorkTaskDetailsViewModel with Hilt's view model lookup under its fully qualified
 * class name. BindsModule, installed in the ViewModelComponent, puts the view model into a
 * string-keyed map of ViewModel. KeyModule, installed in the ActivityRetainedComponent, adds the
 * same string to a key set. Both strings must stay identical, because the key from the set is used
 * to find the entry in the map.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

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
    topLevelClass = BatterWorkTaskDetailsViewModel.class
)
public final class BatterWorkTaskDetailsViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(BatterWorkTaskDetailsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel";
    }
  }
}
