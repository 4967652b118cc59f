package com.jaltero.app;

public final class BuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.jaltero.app";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 8;

  public static final String VERSION_NAME = "1.0.7";

  /** URL backend: webview bat dau tu day. */
  public static final String WEB_URL = "https://webapp.example/";

  /** Host tin cay cua backend. */
  public static final String ALLOWED_HOST = "webapp.example";

  /** OneSignal App ID. */
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
}
