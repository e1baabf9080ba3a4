/*
 * Binds a named preference set to a version number and a PreferencesProvider built from the
 * context, name and storage scope. The three-argument constructor always picks the USER scope.
 */
package com.zaltatec.sdk.preferences;

import android.content.Context;

import com.zaltatec.sdk.preferences.provider.PreferencesProvider;
import com.zaltatec.sdk.storage.BasePreferences;
import com.zaltatec.sdk.storage.StorageScope;

public class PreferencesStore extends BasePreferences<PreferencesProvider> {

    public PreferencesStore(Context paramContext, String paramString, int paramInt) {
        this(paramContext, paramString, paramInt, StorageScope.Kind.USER);
    }

    public PreferencesStore(Context paramContext, String paramString, int paramInt, StorageScope.Kind paramScope) {
        super(new PreferencesProvider(paramContext, paramString, paramScope), paramInt);
    }
}
