/*
 * Stand-in for the R class of play-services-cast-framework, which an Android build generates from
 * the library's resources and Maven does not. It holds only the ids that CastOptions.Builder().build()
 * touches (through the framework's ResourceProvider); this build has none of those resources.
 */
package com.google.android.gms.cast.framework;

public final class R {
  private R() {
  }

  public static final class dimen {
    public static int cast_notification_image_size = 2131099649;

    private dimen() {}
  }

  public static final class drawable {
    public static int cast_ic_notification_disconnect = 2131230721;
    public static int cast_ic_notification_forward = 2131230722;
    public static int cast_ic_notification_forward10 = 2131230723;
    public static int cast_ic_notification_forward30 = 2131230724;
    public static int cast_ic_notification_pause = 2131230725;
    public static int cast_ic_notification_play = 2131230726;
    public static int cast_ic_notification_rewind = 2131230727;
    public static int cast_ic_notification_rewind10 = 2131230728;
    public static int cast_ic_notification_rewind30 = 2131230729;
    public static int cast_ic_notification_skip_next = 2131230730;
    public static int cast_ic_notification_skip_prev = 2131230731;
    public static int cast_ic_notification_small_icon = 2131230732;
    public static int cast_ic_notification_stop_live_stream = 2131230733;

    private drawable() {}
  }

  public static final class string {
    public static int cast_casting_to_device = 2131951617;
    public static int cast_disconnect = 2131951618;
    public static int cast_forward = 2131951619;
    public static int cast_forward_10 = 2131951620;
    public static int cast_forward_30 = 2131951621;
    public static int cast_pause = 2131951622;
    public static int cast_play = 2131951623;
    public static int cast_rewind = 2131951624;
    public static int cast_rewind_10 = 2131951625;
    public static int cast_rewind_30 = 2131951626;
    public static int cast_skip_next = 2131951627;
    public static int cast_skip_prev = 2131951628;
    public static int cast_stop_live_stream = 2131951629;

    private string() {}
  }
}
