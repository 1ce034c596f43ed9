/*
 * Holds a text with enabled and active flags, all final and set once by the constructor.
 */
package app.model;

public final class StatusHolder {
    public final boolean active;
    public final boolean enabled;
    public final String text;

    public StatusHolder(String text, boolean enabled, boolean active) {
        this.text = text;
        this.enabled = enabled;
        this.active = active;
    }

}
