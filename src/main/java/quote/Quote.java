package quote;

/** The base type of app.stub.LegacyProcessor; nothing reads a member of it. */
public class Quote {
}
