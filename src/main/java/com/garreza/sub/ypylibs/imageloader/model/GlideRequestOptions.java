package com.garreza.sub.ypylibs.imageloader.model;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import unnamed.CacheStrategy;
import unnamed.ConfigOption;
import unnamed.ImageTransformation;
import unnamed.LoadOptions;
import unnamed.RequestKey;

/**
 * Narrows the return type of each chained option call to this class so that chains keep the
 * subtype. Each override only calls super and casts.
 */
public final class GlideRequestOptions extends LoadOptions {
  /**
   * Every cast assumes super returns this same object. If an option method returned a different
   * LoadOptions type, the cast would throw ClassCastException.
   */
  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions X(int resourceId) {
    return (GlideRequestOptions) super.X(resourceId);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> GlideRequestOptions set(ConfigOption<Y> option, Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  public GlideRequestOptions d0(RequestKey key) {
    return (GlideRequestOptions) super.d0(key);
  }

  @Override
  public GlideRequestOptions sizeMultiplier(float multiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(multiplier);
  }

  @Override
  public GlideRequestOptions f0(boolean flag) {
    return (GlideRequestOptions) super.f0(flag);
  }

  @Override
  public GlideRequestOptions g0(ImageTransformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.g0(transformation);
  }

  @Override
  public GlideRequestOptions k0(boolean flag) {
    return (GlideRequestOptions) super.k0(flag);
  }

  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> options) {
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  public GlideRequestOptions b() {
    return (GlideRequestOptions) super.b();
  }

  @Override
  public GlideRequestOptions d() {
    return (GlideRequestOptions) super.d();
  }

  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  public GlideRequestOptions j(CacheStrategy strategy) {
    return (GlideRequestOptions) super.j(strategy);
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions format(DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @Override
  public GlideRequestOptions Q() {
    return (GlideRequestOptions) super.Q();
  }

  @Override
  public GlideRequestOptions R() {
    return (GlideRequestOptions) super.R();
  }

  @Override
  public GlideRequestOptions S() {
    return (GlideRequestOptions) super.S();
  }
}
