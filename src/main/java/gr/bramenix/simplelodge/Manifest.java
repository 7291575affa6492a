package gr.bramenix.simplelodge;

public final class Manifest {
  /**
   * The permission name is prefixed with the application id, so it must follow APPLICATION_ID.
   */
  public static final class permission {
    /**
     * Permission to receive remote notifications
     */
    public static final String C2D_MESSAGE = "gr.goldencoast.app.permission.C2D_MESSAGE";
  }
}
