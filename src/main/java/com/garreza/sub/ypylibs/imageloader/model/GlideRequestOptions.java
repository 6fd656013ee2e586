/*
 * Final RequestOptions subclass whose overrides each call the RequestOptions method and cast the
 * result back, so chained option calls keep returning GlideRequestOptions. GlideRequestManager
 * wraps any plain RequestOptions in this type before storing them, so the manager's stored options
 * are of this type.
 */
package com.garreza.sub.ypylibs.imageloader.model;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Key;

public final class GlideRequestOptions extends RequestOptions {
  /**
   * Every cast assumes super returns this same object. If an option method returned a different
   * RequestOptions type, the cast would throw ClassCastException.
   */
  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions placeholder(int resourceId) {
    // Drawable resource shown while the request loads.
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  public GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  @Override
  public GlideRequestOptions sizeMultiplier(float multiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(multiplier);
  }

  /**
   * Passing true keeps this request out of the memory cache.
   */
  @Override
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> options) {
    // Copies the other options' settings onto this object; GlideRequestManager relies on this in
    // new GlideRequestOptions().apply(toSet).
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  public GlideRequestOptions autoClone() {
    // Marks the options to be cloned automatically on a later change instead of being changed in
    // place.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  public GlideRequestOptions centerInside() {
    // Scales the image to fit within the target without enlarging it.
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public GlideRequestOptions clone() {
    // Object cloning keeps the runtime class, so the copy is still a GlideRequestOptions and the
    // cast holds.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  /**
   * Decides which data, source or transformed, is written to and read from the disk cache.
   */
  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions format(DecodeFormat format) {
    // Decode format, such as the PREFER_ARGB_8888 that GlideConfiguration sets.
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  /**
   * The optional variants apply the transformation only when the image type supports it, and skip
   * it otherwise instead of failing.
   */
  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }
}
