package session;

/**
 * The session's limits: a limited session, or one past its allowed number of attempts, is sent to
 * the limited page instead of the start page after log-in.
 */
public final class SessionController {
  public boolean limited = false;
  public int attempts = 0;
  public int maxAttempts = 0;
}
