/*
 * Static helpers that load an image into an ImageView with Glide, either from a string source or
 * from a drawable resource id. Both paths scale with centerInside at high priority, add an
 * optional bitmap transformation and cross-fade the result in. The string path first turns the
 * source into a Uri.
 */
package com.garreza.sub.ypylibs.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class GlideImageLoader {

  /**
   * Cross-fade length in milliseconds for resource loads.
   */
  private static final int DEFAULT_ANIM_TIME = 200;
  private static final String HTTP_PREFIX = "http";
  private static final String PREFIX_ASSETS = "assets://";
  private static final String PREFIX_NEW_ASSETS = "file:///android_asset/";

  public static void displayImage(Context context, ImageView imageView, String url, int error) {
    displayImage(context, imageView, url, null, error);
  }

  public static void displayImage(Context context, ImageView imageView, String url,
                                  Transformation<Bitmap> transformation, int error) {
    // A null or empty url loads nothing and leaves the view as it is.
    if (!TextUtils.isEmpty(url)) {
      // resolve asset extra syntax
      if (url.startsWith(PREFIX_ASSETS)) {
        url = url.replace(PREFIX_ASSETS, PREFIX_NEW_ASSETS);
      }

      Uri uri;
      // Anything starting with http, https included, is parsed directly; otherwise an existing
      // regular file becomes a file Uri, and any other string is parsed as given.
      if (url.startsWith(HTTP_PREFIX)) {
        uri = Uri.parse(url);
      } else {
        File file = new File(url);
        if (file.exists() && file.isFile()) {
          uri = Uri.fromFile(file);
        } else {
          uri = Uri.parse(url);
        }
      }
      if (uri != null) {
        // Cross-fade is enabled so the placeholder fades out as the image fades in.
        DrawableCrossFadeFactory config = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        BaseRequestOptions options = new RequestOptions().
                centerInside().
                placeholder(error).
                priority(Priority.HIGH);
        if (transformation != null) {
          options.transform(transformation);
        }

        Glide.with(context).
                load(uri).
                apply(options).
                transition(DrawableTransitionOptions.withCrossFade(config)).
                into(imageView);
      }
    }

  }

  public static void displayImage(Context context, ImageView imageView, int icon) {
    displayImage(context, imageView, icon, null);
  }

  public static void displayImage(Context context, ImageView imageView, int icon, Transformation<Bitmap> transformation) {
    // Resource id 0 loads nothing.
    if (icon != 0) {
      BaseRequestOptions options = new RequestOptions().
              centerInside().
              priority(Priority.HIGH);
      if (transformation != null) {
        options.transform(transformation);
      }
      Glide.with(context).
              load(icon).
              apply(options).
              transition(DrawableTransitionOptions.withCrossFade(DEFAULT_ANIM_TIME)).
              into(imageView);
    }
  }

}
