package com.jaltero.app;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001c;
    public static int login_title = 0x7f10006a;
    public static int login_subtitle = 0x7f100068;
    public static int login_email = 0x7f100061;
    public static int login_password = 0x7f100064;
    public static int login_remember = 0x7f100066;
    public static int login_forgot = 0x7f100063;
    public static int login_button = 0x7f10005f;
    public static int login_register = 0x7f100065;
    public static int login_browse = 0x7f10005e;
    public static int login_download_app = 0x7f100060;
    public static int download_started = 0x7f100044;
    public static int downloading = 0x7f100045;
    public static int login_failed = 0x7f100062;
    public static int login_success = 0x7f100069;
    public static int login_required = 0x7f100067;
    public static int offline_title = 0x7f1000d2;
    public static int offline_message = 0x7f1000d1;
    public static int try_again = 0x7f1000e3;
    public static int error_title = 0x7f100049;
    public static int error_message = 0x7f100048;
    public static int default_notification_channel_id = 0x7f100042;
    public static int default_notification_channel_name = 0x7f100043;
    public static int gcm_defaultSenderId = 0x7f100052;
    public static int google_api_key = 0x7f100053;
    public static int google_app_id = 0x7f100054;
    public static int google_crash_reporting_api_key = 0x7f100055;
    public static int google_storage_bucket = 0x7f100056;
    public static int project_id = 0x7f1000db;
    public static int exit_confirm = 0x7f10004a;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_login_card = 0x7f070079;
    public static int bg_login_icon = 0x7f07007a;
    public static int error_screen = 0x7f07009b;
    public static int ic_launcher = 0x7f0700a8;
    public static int ic_launcher_foreground = 0x7f0700a9;
    public static int ic_launcher_source = 0x7f0700aa;
    public static int ic_lock = 0x7f0700ab;
    public static int ic_notification = 0x7f0700b3;
    public static int input_field = 0x7f0700b7;
    public static int no_internet = 0x7f0700f3;
    public static int splash_brand = 0x7f070101;
    public static int splash_system_icon = 0x7f070102;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f130000;
    public static int network_security_config = 0x7f130002;
  }

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f050076;
    public static int brand_primary = 0x7f050025;
    public static int brand_secondary = 0x7f050026;
    public static int brand_300 = 0x7f050021;
    public static int brand_400 = 0x7f050022;
    public static int brand_500 = 0x7f050023;
    public static int brand_on_primary = 0x7f050024;
    public static int canvas = 0x7f050035;
    public static int surface = 0x7f05031b;
    public static int ink = 0x7f050077;
    public static int muted = 0x7f050306;
    public static int field_border = 0x7f050071;
    public static int on_surface = 0x7f05030a;
    public static int splash_bg = 0x7f050319;
    public static int status_bar = 0x7f05031a;
    public static int nav_bar = 0x7f050307;
  }

  public static final class id {
    private id() {}

    public static int mainRoot = 0x7f080107;
    public static int webView = 0x7f080217;
    public static int progressBar = 0x7f08017f;
    public static int offlinePanel = 0x7f080156;
    public static int stateRoot = 0x7f0801cb;
    public static int stateImage = 0x7f0801c8;
    public static int stateTitle = 0x7f0801cc;
    public static int stateMessage = 0x7f0801c9;
    public static int stateRetry = 0x7f0801ca;
    public static int splashRoot = 0x7f0801b8;
    public static int splashBrand = 0x7f0801b7;
    public static int splashVersion = 0x7f0801b9;
    public static int loginRoot = 0x7f080105;
    public static int loginProgress = 0x7f080104;
    public static int emailInput = 0x7f0800ba;
    public static int passwordInput = 0x7f080175;
    public static int rememberCheck = 0x7f080186;
    public static int forgotPassword = 0x7f0800d3;
    public static int loginButton = 0x7f080103;
    public static int registerLink = 0x7f080185;
    public static int browseLink = 0x7f080067;
    public static int errorText = 0x7f0800c0;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f0b001d;
    public static int activity_login = 0x7f0b001c;
    public static int activity_splash = 0x7f0b001e;
    public static int panel_state = 0x7f0b006d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;
    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class style {
    private style() {}

    public static int Theme_Jaltero = 0x7f110227;
    public static int Theme_Jaltero_Splash = 0x7f110229;
    public static int Theme_Jaltero_Login = 0x7f110228;
  }
}
