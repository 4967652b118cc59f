/*
 * Binds the activity_main layout, whose ConstraintLayout root holds a WebView, a ProgressBar and a
 * nested state panel. The inflate overloads build the layout and call bind, which checks each
 * child by id. bind wraps the panel's view in its own PanelStateBinding, so the panel's children
 * are checked in the same call. Any missing id ends in a NullPointerException that names it.
 */
package com.jaltero.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltero.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mainRoot;

  /**
   * A nested binding rather than a plain view, and its getRoot() is the view found under the
   * offlinePanel id.
   */
  @NonNull
  public final PanelStateBinding offlinePanel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mainRoot, @NonNull PanelStateBinding offlinePanel,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.mainRoot = mainRoot;
    this.offlinePanel = offlinePanel;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id is assigned, which compiles because every break follows an
      // assignment. A root that is not a ConstraintLayout throws ClassCastException before any
      // lookup runs.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      id = R.id.offlinePanel;
      View offlinePanel = ViewBindings.findChildViewById(rootView, id);
      if (offlinePanel == null) {
        break missingId;
      }
      // This call can throw for a missing panel child. The message then names that child's id, not
      // offlinePanel, and the lookups below are never reached.
      PanelStateBinding binding_offlinePanel = PanelStateBinding.bind(offlinePanel);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, mainRoot,
          binding_offlinePanel, progressBar, webView);
    }
    // Reached only after a break, so id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
