/*
 * Binds the panel_state layout, a LinearLayout with an image, a title, a message and a button. It
 * is used on its own through inflate, and also inside ActivityMainBinding.bind, which passes the
 * view found under offlinePanel straight to bind here. bind checks the four children by id in the
 * order image, message, retry button, title. It fails with a NullPointerException that names the
 * first one it cannot find.
 */
package com.jaltero.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltero.app.R;
import com.google.android.material.button.MaterialButton;

public final class PanelStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final TextView stateMessage;

  @NonNull
  public final MaterialButton stateRetry;

  /**
   * Same object as rootView, filled from the root cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout stateRoot;

  @NonNull
  public final TextView stateTitle;

  private PanelStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView stateImage,
      @NonNull TextView stateMessage, @NonNull MaterialButton stateRetry,
      @NonNull LinearLayout stateRoot, @NonNull TextView stateTitle) {
    this.rootView = rootView;
    this.stateImage = stateImage;
    this.stateMessage = stateMessage;
    this.stateRetry = stateRetry;
    this.stateRoot = stateRoot;
    this.stateTitle = stateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the panel root itself
    // rather than the parent and bind can search its children. addView then does the attaching.
    View root = inflater.inflate(R.layout.panel_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stateImage;
      ImageView stateImage = ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.stateMessage;
      TextView stateMessage = ViewBindings.findChildViewById(rootView, id);
      if (stateMessage == null) {
        break missingId;
      }

      id = R.id.stateRetry;
      MaterialButton stateRetry = ViewBindings.findChildViewById(rootView, id);
      if (stateRetry == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, but only after the image, message
      // and button were found.
      LinearLayout stateRoot = (LinearLayout) rootView;

      id = R.id.stateTitle;
      TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
      if (stateTitle == null) {
        break missingId;
      }

      return new PanelStateBinding((LinearLayout) rootView, stateImage, stateMessage, stateRetry,
          stateRoot, stateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed text with the name from getResourceName, for example ending in
    // id/stateTitle when the title is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
