/*
 * Builds BatteryWorkTasksViewModel for injection from a SavedStateHandle and a
 * DeviceBatteryWorkRepository, each held as a Provider until get() runs. get() resolves both and
 * passes them by position to newInstance(), which alone calls the constructor. The fields,
 * create(), get() and newInstance() must therefore change together with the view model's
 * constructor.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BatteryWorkTasksViewModel_Factory implements Factory<BatteryWorkTasksViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider;

  public BatteryWorkTasksViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deviceBatteryWorkRepositoryProvider = deviceBatteryWorkRepositoryProvider;
  }

  @Override
  public BatteryWorkTasksViewModel get() {
    // Constructs a new view model on every call, fetching the handle and repository afresh each
    // time; whether they are shared depends on the providers' bindings.
    return newInstance(savedStateHandleProvider.get(), deviceBatteryWorkRepositoryProvider.get());
  }

  public static BatteryWorkTasksViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider) {
    return new BatteryWorkTasksViewModel_Factory(savedStateHandleProvider, deviceBatteryWorkRepositoryProvider);
  }

  public static BatteryWorkTasksViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceBatteryWorkRepository deviceBatteryWorkRepository) {
    return new BatteryWorkTasksViewModel(savedStateHandle, deviceBatteryWorkRepository);
  }
}
