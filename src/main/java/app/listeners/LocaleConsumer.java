/*
 * Replaces the owner's baseContext with a context localized to the accepted Locale; an argument
 * that is not a Locale fails the cast.
 */
package app.listeners;

import java.util.Locale;
import java.util.function.Consumer;

public final class LocaleConsumer implements Consumer {
	
	public final LocalizedContextWrapper owner;
	
	public LocaleConsumer(LocalizedContextWrapper c) {
		owner = c;
	}

	@Override
	public final void accept(Object locale) {
		owner.baseContext = LocaleHelper.createLocalizedContext(owner, (Locale)locale);
	}
	
}
