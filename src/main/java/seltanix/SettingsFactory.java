/*
 * Wraps a SeltaNix so that get() and the static provideSettings both return its stored b7.e_2.
 */
package seltanix;

public final class SettingsFactory implements xb.a_2 {
  private final SeltaNix module;

  public SettingsFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public b7.e_2 get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(SeltaNix module) {
    return new SettingsFactory(module);
  }

  /**
   * The module's settings are passed to ya.b_2.c along with a message for the null case.
   */
  public static b7.e_2 provideSettings(SeltaNix module) {
    return ya.b_2.c(module.getSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
