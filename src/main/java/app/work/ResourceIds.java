/*
 * Holds a single public static int constant named RESOURCE_ID.
 */
package app.work;

public final class ResourceIds {
  public static final int RESOURCE_ID = 2131034122;
}
