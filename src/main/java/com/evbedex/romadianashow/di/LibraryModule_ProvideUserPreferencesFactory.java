/*
 * Static bridge the singleton component calls to get the DataStore: it forwards the context to the
 * LibraryModule object and rejects a null result.
 */
package com.evbedex.romadianashow.di;

import android.content.Context;
import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger's factory for LibraryModule.provideUserPreferences; the component calls the static form.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class LibraryModule_ProvideUserPreferencesFactory {
  public static DataStore<Preferences> provideUserPreferences(Context context) {
    // Throws NullPointerException, naming a @Provides method, if the provider ever returns null.
    return Preconditions.checkNotNullFromProvides(LibraryModule.INSTANCE.provideUserPreferences(context));
  }
}
