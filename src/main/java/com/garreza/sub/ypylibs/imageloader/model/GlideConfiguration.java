/*
 * Glide app module that makes every request prefer ARGB_8888 decoding by default, adds no extra
 * components and turns off manifest module parsing.
 */
package com.garreza.sub.ypylibs.imageloader.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideConfiguration extends AppGlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

    builder.setDefaultRequestOptions(requestOptions);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Returning false keeps Glide from looking up modules declared in the manifest.
    return false;
  }
}
