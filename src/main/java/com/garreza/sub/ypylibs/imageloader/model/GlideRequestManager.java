package com.garreza.sub.ypylibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import unnamed.LoadLifecycle;
import unnamed.LoadOptions;
import unnamed.RequestTreeNode;

/**
 * Request manager that hands out GlideRequestBuilder and stores only GlideRequestOptions.
 */
public class GlideRequestManager extends RequestManager {

  public GlideRequestManager(Glide glide, LoadLifecycle lifecycle, RequestTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public GlideRequestBuilder<Bitmap> g() {
    return (GlideRequestBuilder) super.g();
  }

  @Override
  public GlideRequestBuilder<Drawable> k() {
    return (GlideRequestBuilder) super.k();
  }

  /**
   * Every typed request goes through here, which is why the casts in g, k and load succeed.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(n, this, resourceClass, o);
  }

  @Override
  public GlideRequestBuilder<Drawable> load(Uri uri) {
    return (GlideRequestBuilder) super.load(uri);
  }

  @Override
  public GlideRequestBuilder<Drawable> load(Integer resourceId) {
    return (GlideRequestBuilder) super.load(resourceId);
  }

  // Plain options are wrapped so that the stored options are always GlideRequestOptions.
  @Override
  protected void v(LoadOptions toSet) {
    if (toSet instanceof GlideRequestOptions) {
      super.v(toSet);
    } else {
      // Copies the plain options into a new GlideRequestOptions. The instance passed in is not
      // kept.
      super.v(new GlideRequestOptions().apply(toSet));
    }
  }
}
