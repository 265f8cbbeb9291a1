/*
 * Supplies DefaultRecordVideoConfigLocalDataSource instances through Dagger's Factory interface,
 * each built with an Android Context. The qualifier metadata names Hilt's ApplicationContext, so
 * the context supplied is the application one rather than an activity's. get() resolves it and
 * passes it to newInstance, which runs the constructor. create() wraps a provider in a new
 * factory.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class DefaultRecordVideoConfigLocalDataSource_Factory implements Factory<DefaultRecordVideoConfigLocalDataSource> {
  public final Provider<Context> contextProvider;

  public DefaultRecordVideoConfigLocalDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultRecordVideoConfigLocalDataSource get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultRecordVideoConfigLocalDataSource_Factory create(
      Provider<Context> contextProvider) {
    return new DefaultRecordVideoConfigLocalDataSource_Factory(contextProvider);
  }

  public static DefaultRecordVideoConfigLocalDataSource newInstance(Context context) {
    return new DefaultRecordVideoConfigLocalDataSource(context);
  }
}
