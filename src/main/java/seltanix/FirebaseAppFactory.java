/*
 * Wraps a SeltaNix so that get() and the static provideFirebaseApp both return its stored a6.d_2.
 */
package seltanix;

public final class FirebaseAppFactory implements xb.a_2 {
  private final SeltaNix module;

  public FirebaseAppFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public a6.d_2 get() {
    return provideFirebaseApp(module);
  }

  public static FirebaseAppFactory create(SeltaNix module) {
    return new FirebaseAppFactory(module);
  }

  /**
   * The module's value is passed to ya.b_2.c together with a message for the null case.
   */
  public static a6.d_2 provideFirebaseApp(SeltaNix module) {
    return ya.b_2.c(module.getFirebaseApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
