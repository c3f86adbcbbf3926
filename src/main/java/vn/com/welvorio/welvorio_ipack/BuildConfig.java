package vn.com.welvorio.welvorio_ipack;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
