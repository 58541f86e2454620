/*
 * Declares the Dagger Factory type for DetailViewModel; empty scope and qualifier metadata mark
 * its binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.detail;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  @Override
  public DetailViewModel get() {
    throw new NullPointerException();
  }
}
