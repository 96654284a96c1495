package seltanix;

import com.google.firebase.perf.session.SessionManager;

/**
 * Every get() goes through the module, which asks SessionManager.getInstance each time.
 */
public final class SessionManagerFactory implements xb.a_2 {
  private final SeltaNix module;

  public SessionManagerFactory(SeltaNix module) {
    this.module = module;
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(module);
  }

  public static SessionManagerFactory create(SeltaNix module) {
    return new SessionManagerFactory(module);
  }

  /**
   * Static, so the value can be obtained from a SeltaNix alone, without a factory instance.
   */
  public static SessionManager provideSessionManager(SeltaNix module) {
    return ya.b_2.c(module.getSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
