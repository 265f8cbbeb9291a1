/*
 * Builds WorkModeFactory from a WorkModeDialogConfig supplied by a Provider, resolving the config
 * only inside get(), so each call passes whatever the provider returns at that moment. The
 * constructor and create() just store the provider, and newInstance() is the one place the
 * WorkModeFactory constructor is called.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WorkModeFactory_Factory implements Factory<WorkModeFactory> {
  public final Provider<WorkModeDialogConfig> workModeDialogConfigProvider;

  public WorkModeFactory_Factory(Provider<WorkModeDialogConfig> workModeDialogConfigProvider) {
    this.workModeDialogConfigProvider = workModeDialogConfigProvider;
  }

  @Override
  public WorkModeFactory get() {
    return newInstance(workModeDialogConfigProvider.get());
  }

  public static WorkModeFactory_Factory create(
      Provider<WorkModeDialogConfig> workModeDialogConfigProvider) {
    return new WorkModeFactory_Factory(workModeDialogConfigProvider);
  }

  public static WorkModeFactory newInstance(WorkModeDialogConfig config) {
    return new WorkModeFactory(config);
  }
}
