package app.resources2;

/** A facility for providing access to generated ids for resources. */
public final class ResourceIds {

  /**
   * Holds constants only and is not meant to be instantiated.
   */
  private ResourceIds() {}

  /** A generated resource id. */
  public static final int resourceId = 2131363431;
}
