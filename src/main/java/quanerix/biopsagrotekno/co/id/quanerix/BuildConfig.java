package quanerix.biopsagrotekno.co.id.quanerix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "quanerix.biopsagrotekno.co.id.quanerix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "0.4.6 NoSplash";
}
