package seltanix;

import com.google.firebase.perf.config.RemoteConfigManager;

/**
 * Every get() goes through the module, which asks RemoteConfigManager.getInstance each time.
 */
public final class RemoteConfigManagerFactory implements xb.a_2 {
  private final SeltaNix module;

  public RemoteConfigManagerFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager(module);
  }

  public static RemoteConfigManagerFactory create(SeltaNix module) {
    return new RemoteConfigManagerFactory(module);
  }

  /**
   * Static, so the value can be obtained from a SeltaNix alone, without a factory instance.
   */
  public static RemoteConfigManager provideRemoteConfigManager(
      SeltaNix module) {
    return ya.b_2.c(module.getRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
