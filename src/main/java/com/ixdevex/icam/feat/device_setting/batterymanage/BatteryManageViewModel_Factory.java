/*
 * Builds BatteryManageViewModel instances for dependency injection. It holds one Provider per
 * constructor dependency and resolves them only when get() is called. create() wraps the
 * providers, and get() pulls a value from each and hands them to newInstance(). newInstance() is
 * the single place the constructor is invoked, so a change to the view model's constructor
 * parameters must be mirrored in the fields, create(), get() and newInstance() together.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BatteryManageViewModel_Factory implements Factory<BatteryManageViewModel> {
  /**
   * Kept unresolved so nothing is constructed until get() runs; the SavedStateHandle in particular
   * belongs to one view model instance.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public final Provider<WorkModeFactory> workModeFactoryProvider;

  public final Provider<WorkModeDialogConfig> workModeDialogConfigProvider;

  public final Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider;

  public final Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider;

  public BatteryManageViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WorkModeFactory> workModeFactoryProvider,
      Provider<WorkModeDialogConfig> workModeDialogConfigProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider,
      Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.workModeFactoryProvider = workModeFactoryProvider;
    this.workModeDialogConfigProvider = workModeDialogConfigProvider;
    this.deviceBatteryWorkRepositoryProvider = deviceBatteryWorkRepositoryProvider;
    this.deviceDetectionConfigRepositoryProvider = deviceDetectionConfigRepositoryProvider;
  }

  @Override
  public BatteryManageViewModel get() {
    // Every call resolves all five providers again and constructs a fresh view model. Whether the
    // dependencies are shared between calls depends on what each provider returns. Arguments are
    // passed by position, in constructor order.
    return newInstance(savedStateHandleProvider.get(), workModeFactoryProvider.get(), workModeDialogConfigProvider.get(), deviceBatteryWorkRepositoryProvider.get(), deviceDetectionConfigRepositoryProvider.get());
  }

  public static BatteryManageViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WorkModeFactory> workModeFactoryProvider,
      Provider<WorkModeDialogConfig> workModeDialogConfigProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider,
      Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider) {
    return new BatteryManageViewModel_Factory(savedStateHandleProvider, workModeFactoryProvider, workModeDialogConfigProvider, deviceBatteryWorkRepositoryProvider, deviceDetectionConfigRepositoryProvider);
  }

  /**
   * Static entry point usable without providers, for when the dependencies are already in hand; it
   * does no null checks of its own.
   */
  public static BatteryManageViewModel newInstance(SavedStateHandle savedStateHandle,
      WorkModeFactory workModeFactory, WorkModeDialogConfig workModeDialogConfig,
      DeviceBatteryWorkRepository deviceBatteryWorkRepository,
      DeviceDetectionConfigRepository deviceDetectionConfigRepository) {
    return new BatteryManageViewModel(savedStateHandle, workModeFactory, workModeDialogConfig, deviceBatteryWorkRepository, deviceDetectionConfigRepository);
  }
}
