/*
 * Base class that connects BatterWorkTaskDetailsActivity to Hilt. The constructor registers a
 * context-available listener, so inject() runs once the activity has a context. inject() gets the
 * activity component through a lazily created ActivityComponentManager and injects the concrete
 * subclass. getDefaultViewModelProviderFactory wraps the parent's factory so that
 * ViewModelProvider can build Hilt view models, such as the one registered by the key modules
 * above.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BatterWorkTaskDetailsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Keeps inject() to a single run even if the context-available callback fires more than once.
   */
  public boolean injected = false;

  public Hilt_BatterWorkTaskDetailsActivity() {
    _initHiltInternal();
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second call that starts during injection skips it
      // instead of injecting again.
      injected = true;
      ((BatterWorkTaskDetailsActivity_GeneratedInjector) generatedComponent()).injectBatterWorkTaskDetailsActivity(UnsafeCasts.<BatterWorkTaskDetailsActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking. The volatile field lets the unlocked first read see a fully built
    // manager, and the second check inside the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
