/*
 * Holds typed references to the views of the activity_login layout, so callers can reach the two
 * text fields, the checkbox, the button, the progress bar and the text links without their own
 * lookups. Both inflate overloads build the layout and hand the new root to bind. bind resolves
 * every child by id and then builds the instance through the private constructor. bind can also be
 * called alone on a tree that is already inflated. It throws when any required child is absent, so
 * a constructed binding never holds a null field.
 */
package com.jaltero.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltero.app.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView browseLink;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ProgressBar loginProgress;

  /**
   * Same object as rootView, because bind fills both from the root cast to ScrollView.
   */
  @NonNull
  public final ScrollView loginRoot;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView registerLink;

  @NonNull
  public final CheckBox rememberCheck;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull TextView browseLink,
      @NonNull EditText emailInput, @NonNull TextView errorText, @NonNull TextView forgotPassword,
      @NonNull MaterialButton loginButton, @NonNull ProgressBar loginProgress,
      @NonNull ScrollView loginRoot, @NonNull EditText passwordInput,
      @NonNull TextView registerLink, @NonNull CheckBox rememberCheck) {
    this.rootView = rootView;
    this.browseLink = browseLink;
    this.emailInput = emailInput;
    this.errorText = errorText;
    this.forgotPassword = forgotPassword;
    this.loginButton = loginButton;
    this.loginProgress = loginProgress;
    this.loginRoot = loginRoot;
    this.passwordInput = passwordInput;
    this.registerLink = registerLink;
    this.rememberCheck = rememberCheck;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout params from the XML are ignored and the view
   * stays unattached.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it. Attaching
    // is done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the id that was not found. Lookups
    // run in field-name order, so the first missing view in that order is the one reported.
    int id;
    missingId: {
      id = R.id.browseLink;
      // findChildViewById is generic, so a view with this id but of another type fails with
      // ClassCastException at this assignment instead of taking the null branch.
      TextView browseLink = ViewBindings.findChildViewById(rootView, id);
      if (browseLink == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      // The root is cast here, not looked up. A root that is not a ScrollView throws
      // ClassCastException, but only after the six lookups above have passed.
      ScrollView loginRoot = (ScrollView) rootView;

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.registerLink;
      TextView registerLink = ViewBindings.findChildViewById(rootView, id);
      if (registerLink == null) {
        break missingId;
      }

      id = R.id.rememberCheck;
      CheckBox rememberCheck = ViewBindings.findChildViewById(rootView, id);
      if (rememberCheck == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ScrollView) rootView, browseLink, emailInput, errorText,
          forgotPassword, loginButton, loginProgress, loginRoot, passwordInput, registerLink,
          rememberCheck);
    }
    // Reached only through a break. The exception carries the resource name, for example
    // "com.jaltero.app:id/emailInput".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
