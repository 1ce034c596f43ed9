package quote;

// Stand-in for a library class that no registry serves under this name; only what the app calls.

/** The base type of app.stub.LegacyProcessor; nothing reads a member of it. */
public class Quote {
}
