/*
 * Declares the Dagger Factory type for HistoryViewModel; empty scope and qualifier metadata mark
 * its binding as unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  @Override
  public HistoryViewModel get() {
    throw new NullPointerException();
  }
}
