/*
 * Declares the Dagger Factory type for ExploreViewModel; empty scope and qualifier metadata mark
 * its binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.explore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ExploreViewModel_Factory implements Factory<ExploreViewModel> {
  @Override
  public ExploreViewModel get() {
    throw new NullPointerException();
  }
}
