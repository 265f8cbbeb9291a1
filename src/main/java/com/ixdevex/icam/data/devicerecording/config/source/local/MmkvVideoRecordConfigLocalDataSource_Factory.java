/*
 * Supplies MmkvVideoRecordConfigLocalDataSource instances through Dagger's Factory interface. The
 * data source needs no dependencies, so the factory holds no state, and every create() call
 * returns one shared factory kept in InstanceHolder.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MmkvVideoRecordConfigLocalDataSource_Factory implements Factory<MmkvVideoRecordConfigLocalDataSource> {
  @Override
  public MmkvVideoRecordConfigLocalDataSource get() {
    return newInstance();
  }

  public static MmkvVideoRecordConfigLocalDataSource_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static MmkvVideoRecordConfigLocalDataSource newInstance() {
    return new MmkvVideoRecordConfigLocalDataSource();
  }

  /**
   * The JVM creates INSTANCE only when this nested holder class is first used, which is the first
   * getInstance call.
   */
  public static final class InstanceHolder {
    public static final MmkvVideoRecordConfigLocalDataSource_Factory INSTANCE = new MmkvVideoRecordConfigLocalDataSource_Factory();

    public static MmkvVideoRecordConfigLocalDataSource_Factory getInstance() {
      return INSTANCE;
    }
  }
}
