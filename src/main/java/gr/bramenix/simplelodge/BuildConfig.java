package gr.bramenix.simplelodge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gr.goldencoast.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "goldencoastapartments";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1";
}
