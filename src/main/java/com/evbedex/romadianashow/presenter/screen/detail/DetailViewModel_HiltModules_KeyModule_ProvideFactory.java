/*
 * Supplies DetailViewModel's fully qualified class name as a String qualified with
 * HiltViewModelMap.KeySet, the key Hilt uses to register that view model.
 */
package com.evbedex.romadianashow.presenter.screen.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.viewmodel.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // The same constant is returned on every call, and it must equal the view model's actual
    // package and class name.
    return "com.evbedex.romadianashow.presenter.screen.detail.DetailViewModel";
  }

  public static final class InstanceHolder {
  }
}
