/*
 * Declares the Dagger Factory type for HomeViewModel; empty scope and qualifier metadata mark its
 * binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  @Override
  public HomeViewModel get() {
    throw new NullPointerException();
  }
}
