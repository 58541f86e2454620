/*
 * Groups two Hilt modules that OriginatingElement ties to HistoryViewModel: BindsModule goes into
 * ViewModelComponent and KeyModule into SingletonComponent, and both are empty here.
 */
package com.evbedex.romadianashow.presenter.screen.history;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = HistoryViewModel.class
)
public final class HistoryViewModel_HiltModules {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
  }
}
