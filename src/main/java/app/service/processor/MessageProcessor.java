package app.service.processor;

import com.lannevio.android.app.service.FxMobileTraderService;

/** Handles one request code that a screen sends to the service. */
public interface MessageProcessor {
    boolean process(android.os.Message message, FxMobileTraderService service);
}
