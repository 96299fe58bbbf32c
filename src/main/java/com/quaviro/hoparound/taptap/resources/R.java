package com.quaviro.hoparound.taptap.resources;

public final class R {
  public static final class string {
    public static final int app_id=2131099652;
    public static final int leaderboard_score_leaderboard=2131099690;
    public static final int package_name=2131099722;
  }
}
