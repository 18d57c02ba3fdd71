package com.jalrevel.israeltoday.hebrew;

public final class R {
  private R() {
  }

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903042;
    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903043;
    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903044;

    private array() {}
  }

  public static final class color {
    public static int ic_launcher_background = 2131099760;

    private color() {}
  }

  public static final class drawable {
    public static int ic_onesignal_large_icon_default = 2131231096;
    public static int ic_stat_onesignal_default = 2131231099;
    public static int rn_edit_text_material = 2131231208;
    public static int src_res_loader = 2131231209;
    public static int src_res_logoevo = 2131231210;
    public static int src_res_players_back_black = 2131231211;
    public static int src_res_splashevo = 2131231212;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427339;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131820573;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820652;
    public static int default_web_client_id = 2131820701;
    public static int facebook_app_id = 2131820702;
    public static int facebook_client_token = 2131820703;
    public static int firebase_database_url = 2131820708;
    public static int gcm_defaultSenderId = 2131820709;
    public static int google_api_key = 2131820710;
    public static int google_app_id = 2131820711;
    public static int google_crash_reporting_api_key = 2131820712;
    public static int google_storage_bucket = 2131820713;
    public static int project_id = 2131820782;

    private string() {}
  }

  public static final class style {
    public static int AdInspectorActivityTheme = 2131886080;
    public static int AppTheme = 2131886088;

    private style() {}
  }
}
