/*
 * RequestManager subclass that hands out GlideRequestBuilder instances and keeps its default
 * options as GlideRequestOptions, so Glide's fluent API stays on these typed subclasses from the
 * manager onward.
 */
package com.garreza.sub.ypylibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {

  public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder) super.asDrawable();
  }

  /**
   * Every typed request goes through here, which is why the casts in asBitmap, asDrawable and load succeed.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    // glide and context are the manager's own inherited fields, so each builder shares this
    // manager's Glide instance and context.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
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
  protected void setRequestOptions(RequestOptions toSet) {
    if (toSet instanceof GlideRequestOptions) {
      // Options that are already the subclass are stored as they are.
      super.setRequestOptions(toSet);
    } else {
      // For example, a plain RequestOptions with centerInside becomes a new GlideRequestOptions
      // carrying the same centerInside setting.
      super.setRequestOptions(new GlideRequestOptions().apply(toSet));
    }
  }
}
