/*
 * Wraps a SeltaNix so that get() and the static provideRemoteConfigProvider both return the
 * module's stored a7.b_2 of the remote config c_2.
 */
package seltanix;

public final class RemoteConfigProviderFactory implements xb.a_2 {
  private final SeltaNix module;

  public RemoteConfigProviderFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public a7.b_2<com.google.firebase.remoteconfig.c_2> get() {
    return provideRemoteConfigProvider(module);
  }

  public static RemoteConfigProviderFactory create(SeltaNix module) {
    return new RemoteConfigProviderFactory(module);
  }

  /**
   * This is static, so a caller holding only a SeltaNix can get the value without creating a
   * factory.
   */
  public static a7.b_2<com.google.firebase.remoteconfig.c_2> provideRemoteConfigProvider(
      SeltaNix module) {
    return ya.b_2.c(module.getRemoteConfigProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
