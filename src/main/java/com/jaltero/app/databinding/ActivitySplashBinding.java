/*
 * Binds the activity_splash layout, whose FrameLayout root holds an ImageView and a TextView.
 * Inflating goes through bind, which looks up both children by id and throws a
 * NullPointerException naming the first one that is absent. rootView and splashRoot end up as the
 * same object.
 */
package com.jaltero.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltero.app.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView splashBrand;

  /**
   * Same object as rootView, since the root is read as a FrameLayout rather than found by id.
   */
  @NonNull
  public final FrameLayout splashRoot;

  @NonNull
  public final TextView splashVersion;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView splashBrand,
      @NonNull FrameLayout splashRoot, @NonNull TextView splashVersion) {
    this.rootView = rootView;
    this.splashBrand = splashBrand;
    this.splashRoot = splashRoot;
    this.splashVersion = splashVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // If attachToParent is true and parent is null, this line throws NullPointerException, because
    // addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.splashBrand;
      ImageView splashBrand = ViewBindings.findChildViewById(rootView, id);
      if (splashBrand == null) {
        break missingId;
      }

      // The cast sits after the first lookup, so a missing splashBrand is reported before a wrong
      // root type is found.
      FrameLayout splashRoot = (FrameLayout) rootView;

      id = R.id.splashVersion;
      TextView splashVersion = ViewBindings.findChildViewById(rootView, id);
      if (splashVersion == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, splashBrand, splashRoot,
          splashVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The text is the fixed prefix followed by the full resource name, such as one ending in
    // id/splashVersion when the version text is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
