package seltanix;

/**
 * Holds only the module, so every get() recomputes the value; nothing is cached here.
 */
public final class ConfigResolverFactory implements xb.a_2 {
  private final SeltaNix module;

  public ConfigResolverFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public com.google.firebase.perf.config.a_2 get() {
    return provideConfigResolver(module);
  }

  public static ConfigResolverFactory create(SeltaNix module) {
    return new ConfigResolverFactory(module);
  }

  /**
   * Static, so callers with just a SeltaNix can get the value without creating a factory.
   */
  public static com.google.firebase.perf.config.a_2 provideConfigResolver(SeltaNix module) {
    return ya.b_2.c(module.getConfigResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
