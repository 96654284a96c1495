/*
 * Wraps a SeltaNix so that get() and the static provideGaugeManagerProvider both return the
 * module's stored a7.b_2 of f3.g_2.
 */
package seltanix;

public final class GaugeManagerProviderFactory implements xb.a_2 {
  private final SeltaNix module;

  public GaugeManagerProviderFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public a7.b_2<f3.g_2> get() {
    return provideGaugeManagerProvider(module);
  }

  public static GaugeManagerProviderFactory create(SeltaNix module) {
    return new GaugeManagerProviderFactory(module);
  }

  /**
   * This is static, so the value can be obtained from a SeltaNix alone, without a factory
   * instance.
   */
  public static a7.b_2<f3.g_2> provideGaugeManagerProvider(
      SeltaNix module) {
    return ya.b_2.c(module.getGaugeManagerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
