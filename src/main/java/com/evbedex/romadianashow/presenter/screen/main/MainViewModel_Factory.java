/*
 * Declares the Dagger Factory type for MainViewModel; empty scope and qualifier metadata mark its
 * binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.main;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  @Override
  public MainViewModel get() {
    throw new NullPointerException();
  }
}
