package state;

/** Flags of the log-in in progress; the log-in button clears them when a new log-in starts. */
public final class LoginState {
  public static final LoginState instance = new LoginState();

  public boolean flagA;
  public boolean flagB;
  public boolean flagC;
  public boolean flagD;
  public boolean flagE;
  public boolean flagF;
  public boolean flagG;
}
