package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.garreza.sub.ypylibs.imageloader.model.GlideConfiguration;
import com.garreza.sub.ypylibs.imageloader.model.GlideRequestManager;

/**
 * What Glide's annotation processor would generate: Glide loads this class by name, so the app's
 * GlideConfiguration applies and every request manager is a GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideConfiguration appGlideModule = new GlideConfiguration();

  // Glide calls this constructor through reflection.
  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequestManager::new;
  }
}
