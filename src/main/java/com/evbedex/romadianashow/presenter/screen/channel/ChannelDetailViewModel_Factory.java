/*
 * Declares the Dagger Factory type for ChannelDetailViewModel; its scope and qualifier metadata
 * are empty, so the binding it describes is unscoped and unqualified.
 */
package com.evbedex.romadianashow.presenter.screen.channel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ChannelDetailViewModel_Factory implements Factory<ChannelDetailViewModel> {
  @Override
  public ChannelDetailViewModel get() {
    throw new NullPointerException();
  }
}
