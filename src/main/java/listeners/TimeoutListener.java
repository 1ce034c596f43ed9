package listeners;

/** Told when an auto-logout or session timer runs out; called on the timer's thread. */
public interface TimeoutListener {
  void onTimeout();
}
