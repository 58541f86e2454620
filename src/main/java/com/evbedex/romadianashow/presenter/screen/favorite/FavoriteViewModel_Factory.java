/*
 * Declares the Dagger Factory type for FavoriteViewModel; empty scope and qualifier metadata mark
 * its binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.favorite;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FavoriteViewModel_Factory implements Factory<FavoriteViewModel> {
  @Override
  public FavoriteViewModel get() {
    throw new NullPointerException();
  }
}
