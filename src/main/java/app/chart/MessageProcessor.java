/*
 * Parses a line-based text protocol: it registers trading instruments, answers a platform login
 * with an encoded reply and turns data rows into price bars. run() reads every available line from
 * the inherited listener and sends each one, by its marker text, to instrument parsing,
 * handlePlatformLogin or handleData. The instruments map, filled from INSTRUMENT lists, must hold
 * a symbol before any data row for it can be stored. Each parsed bar goes into its time slot's
 * queue and cache, and retrieveAll uses the newest queued bar to ask for data from that point on.
 * Outgoing lines wait in pendingMessages whenever no listener exists.
 */
package app.chart;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

public final class MessageProcessor extends TimedTask implements Observer {
    /**
     * Asked to request data after a successful platform login and to fill series after each
     * DATA_END message.
     */
    public final DataLoader dataLoader;
    /**
     * Keyed by symbol; only the first definition of a symbol is kept, and handleData fails with a
     * NullPointerException for a symbol that was never registered here.
     */
    public final HashMap<String, SessionSettings> instruments = new HashMap<>();
    /**
     * Set by handlePlatformLogin and later passed to Codec.split when the login succeeds, so the
     * PLATFORM_LOGIN line must arrive before SUC_PLATFORM_LOGIN.
     */
    public String decodedKey = "";
    /**
     * Holds outgoing lines while there is no listener; retrieveAll drains them in FIFO order once
     * a listener exists.
     */
    public final LinkedList<String> pendingMessages = new LinkedList<>();
    /**
     * Only its nullness is read: it is null before the first retrieveAll and set during that call,
     * which selects REQUEST ID on the first call and CUSTOMER ID on every later one.
     */
    public TechnicalIndicators retrievedBefore;

	/**
	 * Starts or resumes a session: sends the retrieve command and an ID line, asks for newer data
	 * for each slot that already holds bars, then flushes anything queued.
	 */
	public final void retrieveAll() {
        started = true;

        String retrieveCommand = "*" + Codec.marker + "RETRIEVE ALL*";
        send(retrieveCommand);

        ArrayList orderedMessages = new ArrayList();

        // First call: create the marker object and send REQUEST ID; later calls send CUSTOMER ID
        // instead.
        if (retrievedBefore != null) {
            orderedMessages.add("*CUSTOMER ID*0*");
        } else {
            retrievedBefore = new TechnicalIndicators();
            orderedMessages.add("*REQUEST ID*");
        }

        for (int i = 0; i < orderedMessages.size(); i++) {
            String msg = (String) orderedMessages.get(i);
            if (listener != null) {
                listener.send(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        // For each instrument, timeframes 1 to 8 are checked, and only slots with queued bars
        // request data after their newest bar's epoch milliseconds, e.g. "*GET ALL
        // DATA*ABC*3*1000*" for symbol ABC, slot 3 and a last bar at 1000 ms.
        for (String instrument : instruments.keySet()) {
            SessionSettings settings = instruments.get(instrument);

            for (int timeframe = 1; timeframe <= 8; timeframe++) {
                TimeAxisFormatter slot = settings.getComponent(timeframe);

                if (slot.queue.size() > 0) {
                    Bar lastBar = (Bar) slot.queue.getLast();
                    String message = "*GET ALL DATA*" + instrument + "*" + timeframe + "*" + lastBar.date.getTime() + "*";
                    send(message);
                }
            }
        }

        // Sends queued lines in the order they were added, but only when a listener is present;
        // otherwise they stay queued for a later call.
        while (listener != null && pendingMessages.size() > 0) {
            String msg = pendingMessages.removeFirst();
            listener.send(msg);
        }
    }

    /**
     * Recovers a key from the login line, builds a StringEncoder's 256-entry permutation from it,
     * and replies with a PLATFORM_LOGIN line whose fields are encoded with that permutation.
     */
    public final void handlePlatformLogin(String input) {
        // 16 is the length of "*PLATFORM_LOGIN*", so the comma-separated number list starts right
        // after that prefix.
        String encodedKey = input.substring(16);
        StringTokenizer tokens = new StringTokenizer(encodedKey, ",");
        StringBuffer decoded = new StringBuffer();
        
        while (tokens.hasMoreTokens()) {
            try {
                // Each number is shifted down by 123 and wrapped into 0..255, e.g. "130" gives 7
                // and "100" gives -23 + 256 = 233; a token that does not parse is skipped without
                // adding a character.
                int charCode = Integer.parseInt(tokens.nextToken()) - 123;
                if (charCode < 0) charCode += 256;
                decoded.append((char)charCode);
            } catch (Exception e) {
                // Exception ignored
            }
        }
        
        decodedKey = decoded.toString();

        StringEncoder encoder = new StringEncoder();
        String key = decodedKey;
        String empty = "";

        // Keys longer than 256 characters skip this block, so the encoder's tables are never
        // filled.
        if (key != null) {
            int length = key.length();
            if (length <= 256) {
                try {
                    byte[] keyBytes = key.getBytes("UTF8");
                    encoder.sbox = new int[256];
                    encoder.initialSbox = new int[256];

                    // The permutation starts as the identity 0..255 before the key-driven swaps.
                    for (int i = 0; i < 256; i++) {
                        encoder.sbox[i] = i;
                    }

                    int keyIndex = 0;
                    int sum = 0;

                    // Each of the 256 steps swaps position i with index sum, where sum accumulates
                    // the current key byte plus sbox[i]; key bytes are reused cyclically through
                    // keyIndex.
                    for (int i = 0; i < 256; i++) {
                        int a = (keyBytes[keyIndex] & 255) + encoder.sbox[i];
                        // Java parses this as (sum + a) & 255, which keeps the swap index in
                        // 0..255, e.g. sum 200 and a 100 give 300 & 255 = 44.
                        sum = sum + a & 255;
                        int temp = encoder.sbox[i];
                        encoder.sbox[i] = encoder.sbox[sum];
                        encoder.sbox[sum] = temp;
                        keyIndex = ++keyIndex % keyBytes.length;
                    }

                    // Snapshot of the finished permutation kept in initialSbox, separate from
                    // sbox.
                    for (int i = 0; i < 256; i++) {
                        encoder.initialSbox[i] = encoder.sbox[i];
                    }
                } catch (UnsupportedEncodingException e) {
                    // Encoding not supported
                }
            }
        }

        // Two encoded fields followed by a literal 0, all '*'-delimited.
        String loginRequest = "*PLATFORM_LOGIN*" 
                + encoder.encode("mF") 
                + "*" + encoder.encode(empty) + "*0*";

        if (listener != null) {
            listener.send(loginRequest);
        } else {
            pendingMessages.add(loginRequest);
        }
    }
	
	/**
	 * Handles three message kinds: DATA_END resets a session's model, DATA_UPDATE notifies one
	 * slot's observers, and anything else is parsed as ';'-separated bar rows stored into slot
	 * queues and caches.
	 */
	public final void handleData(String paramString) {
        // Lazily creates the shared CalendarHolder on first use.
        if (CalendarHolder.instance == null) {
            CalendarHolder.instance = new CalendarHolder();
        }

        HashMap instruments = this.instruments;
        if (paramString.startsWith("*DATA_END*")) {
            // Delimiters '*', '-' and '|' split "*DATA_END*ABC*3*" into DATA_END, ABC and 3; the
            // first token is dropped.
            StringTokenizer localStringTokenizer = new StringTokenizer(paramString, "*-|");
            localStringTokenizer.nextToken();
            String symbol = localStringTokenizer.nextToken();
            int j = Integer.parseInt(localStringTokenizer.nextToken());

            SessionSettings sessionSettings = (SessionSettings) instruments.get(symbol);
            // The session is marked changed but not notified here; requireNonNull throws if the
            // slot number has no formatter.
            sessionSettings.model = new TechnicalIndicators();
            sessionSettings.setChanged();
            Objects.requireNonNull(sessionSettings.getComponent(j));
        } else if (paramString.startsWith("*DATA_UPDATE*")) {
            StringTokenizer localStringTokenizer = new StringTokenizer(paramString, "*-|");
            localStringTokenizer.nextToken();

            String symbol = localStringTokenizer.nextToken();
            int slot = Integer.parseInt(localStringTokenizer.nextToken());

            SessionSettings sessionSettings = (SessionSettings) instruments.get(symbol);
            TechnicalIndicators data = new TechnicalIndicators();
            TimeAxisFormatter timeAxisFormatter = sessionSettings.getComponent(slot);
            Objects.requireNonNull(timeAxisFormatter);
            // setChanged must come first, because Observable.notifyObservers does nothing unless
            // the object is marked changed.
            timeAxisFormatter.setChanged();
            timeAxisFormatter.notifyObservers(data);
        } else {
        	
            // The second character picks the timestamp handling: 'U' rows are shifted by the
            // timezone offset, and all others keep the raw time.
            char messageType = paramString.charAt(1);
            StringTokenizer dataTokenizer = new StringTokenizer(paramString, ";");
            TimeAxisFormatter currentFormatter = null;
            SessionSettings currentSession = null;
            // Mode is the number of decimal places; it defaults to 4 until a 'T' row supplies the
            // session's own mode.
            int mode = 4, slot = 1;
            Date timeStamp = null;

            // Rows are processed in order until one starts with "*DATA_START*", which ends parsing
            // of the whole message.
            while (dataTokenizer.hasMoreTokens()) {
                String dataChunk = dataTokenizer.nextToken();
                if (dataChunk.startsWith("*DATA_START*")) {
                    break;
                }

                // Fields are separated by '|', '+', '-', '+', '|', '|'
                int headerEnd = dataChunk.indexOf(124, 0);
                // 124, 43 and 45 are the character codes of '|', '+' and '-'; the header is the
                // text before the first '|'.
                String headerSection = dataChunk.substring(0, headerEnd);
                char[] chunk = dataChunk.toCharArray();

                // Each numeric field is copied from just after the previous separator up to the
                // next one into auxBuffer, then converted with Codec.toLong.
                int start = headerEnd + 1;
                int end = dataChunk.indexOf(43, start);
                int len = end - headerEnd - 1;
                char[] auxBuffer = new char[len];
                System.arraycopy(chunk, start, auxBuffer, 0, len);
                long openValue = Codec.toLong(auxBuffer);
                
                start = ++end;
                end = dataChunk.indexOf(45, start);
                len = end - start;
                auxBuffer = new char[len];
                System.arraycopy(chunk, start, auxBuffer, 0, len);
                long closeValue = Codec.toLong(auxBuffer);
                
                start = ++end;
                end = dataChunk.indexOf(43, start);
                len = end - start;
                auxBuffer = new char[len];
                System.arraycopy(chunk, start, auxBuffer, 0, len);
                long amountValue = Codec.toLong(auxBuffer);
                
                start = ++end;
                end = dataChunk.indexOf(124, start);
                len = end - start;
                auxBuffer = new char[len];
                System.arraycopy(chunk, start, auxBuffer, 0, len);
                long lowValue = Codec.toLong(auxBuffer);
                
                // The fifth and sixth fields are converted and discarded; the sixth runs to the
                // end of the row.
                start = ++end;
                end = dataChunk.indexOf(124, start);
                len = end - start;
                auxBuffer = new char[len];
                System.arraycopy(chunk, start, auxBuffer, 0, len);
                Codec.toLong(auxBuffer);
                
                len = chunk.length - end - 1;
                auxBuffer = new char[len];
                System.arraycopy(chunk, end + 1, auxBuffer, 0, len);
                Codec.toLong(auxBuffer);

                // A 'T' header has two leading characters, the session key up to the first '>'
                // (code 62), slot digits up to the next '>', then a time value up to the '|',
                // treated as seconds and multiplied by 1000.
                if (headerSection.charAt(0) == 'T') {
                    int sessionKeyEnd = headerSection.indexOf(62, 0);
                    String sessionKey = dataChunk.substring(2, sessionKeyEnd);
                    currentSession = (SessionSettings) instruments.get(sessionKey);
                    mode = currentSession.mode;
                    int slotStart = sessionKeyEnd + 1;
                    int timeStart = headerSection.indexOf(62, slotStart) + 1;
                    len = timeStart - slotStart - 1;
                    auxBuffer = new char[len];
                    System.arraycopy(chunk, slotStart, auxBuffer, 0, len);
                    // Slot digits are combined in base 10 using each character's entry in
                    // Codec.digitValues.
                    long slotValue = Codec.digitValues[auxBuffer[0]];
                    for (int i = 1; i < len; i++) {
                        slotValue = slotValue * 10L + Codec.digitValues[auxBuffer[i]];
                    }
                    slot = (int) slotValue;
                    len = headerEnd - timeStart;
                    auxBuffer = new char[len];
                    System.arraycopy(chunk, timeStart, auxBuffer, 0, len);
                    timeStamp = new Date(Codec.toLong(auxBuffer) * 1000L); 
                    currentFormatter = currentSession.getComponent(slot);
                    Objects.requireNonNull(currentFormatter);
                } else {
                    // header holds the offset in minutes from the previous entry
                    headerEnd = Integer.parseInt(headerSection);
                    timeStamp = new Date(timeStamp.getTime() + headerEnd * 60 * 1000L);
                }

                // minScale is 10 to the power of mode, e.g. 10000 for mode 4.
                double minScale = 1.0;
                for(int i = 0; i < mode; i++)
                	minScale *= 10;

                // Fields are deltas: with minScale 10000, open 12345, close 20, amount 50 and low
                // 30 give value 1.2345, high 1.2365, low 1.2315 and total 1.2345.
                double scaledValue = openValue / minScale;
                double scaledLow = closeValue / minScale + scaledValue;
                double scaledHigh = scaledLow - amountValue / minScale;
                double scaledTotal = lowValue / minScale + scaledHigh;
                DateValue dateValue = new DateValue();

                // getTimezoneOffset returns minutes with zones east of UTC negative, so at UTC+2
                // it returns -120 and 120 minutes are added; endDate is left for alignTime to set.
                if (messageType == 'U') {
                    Bar.CALENDAR.setTime(timeStamp);
                    Bar.CALENDAR.add(Calendar.MINUTE, -((Bar.CALENDAR).getTime().getTimezoneOffset()));
                    dateValue.date = Bar.CALENDAR.getTime();
                } else {
                    dateValue.date = timeStamp;
                    dateValue.endDate = timeStamp;
                }
                dateValue.value = scaledValue;
                // The steps are up from the open and then down, so the first sum is the high.
                dateValue.high = scaledLow;
                dateValue.low = scaledHigh;
                dateValue.total = scaledTotal;

                // A bar whose cache key is already present is treated as a duplicate and neither
                // queued nor aligned.
                boolean aligned = true;
                // Enabled formatters key the cache by the date shifted by its timezone offset, and
                // eviction computes the same shifted key so cache entries stay matched to queued
                // bars.
                if (currentFormatter.enabled) {
                    Bar.CALENDAR.setTime(dateValue.date);
                    Bar.CALENDAR.add(Calendar.MINUTE, dateValue.date.getTimezoneOffset());
                    
                    if (currentFormatter.cache.containsKey(Bar.CALENDAR.getTime().getTime()))
                        aligned = false;
                    else {
                        Bar.CALENDAR.setTime(dateValue.date);
                        Bar.CALENDAR.add(Calendar.MINUTE, dateValue.date.getTimezoneOffset());
                        currentFormatter.cache.put(Bar.CALENDAR.getTime().getTime(), dateValue);
                    }
                } else if (currentFormatter.cache.containsKey(dateValue.date.getTime())) {
                    aligned = false;
                } else {
                    currentFormatter.cache.put(dateValue.date.getTime(), dateValue);
                }

                // The queue holds at most intervalSeconds bars; adding one more removes the oldest
                // and its cache key, keeping cache and queue in step.
                if (aligned) {
                    currentFormatter.formatTime(dateValue.date);
                    currentFormatter.formatDate(dateValue.date);
                    LinkedList<Bar> queue = currentFormatter.queue;
                    queue.addLast(dateValue);
                    if (queue.size() > currentFormatter.intervalSeconds) {
                        Bar oldest = queue.removeFirst();
                        Long oldestTime = new Long(oldest.date.getTime());
                        if (currentFormatter.enabled) {
                            Bar.CALENDAR.setTime(oldest.date);
                            Bar.CALENDAR.add(Calendar.MINUTE, oldest.date.getTimezoneOffset());
                            oldestTime = new Long(Bar.CALENDAR.getTime().getTime());
                        }
                        currentFormatter.cache.remove(oldestTime);
                    }
                }

                // Uses a fresh Calendar rather than the shared Bar.CALENDAR, and only kept bars
                // get an aligned endDate.
                if (aligned) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateValue.date);
                    currentFormatter.alignTime(calendar);
                    dateValue.endDate = calendar.getTime();
                }
            }
        }
    }
	
    /**
     * Reads and dispatches lines until the listener is null or has no line ready, then returns;
     * lines that arrive later need another call.
     */
    @Override
    public final void run() {
        while (true) {
            if (listener == null) {
            	return;
            }
            if (!listener.hasLine()) {
            	return;
            }

            try {
                String message;
                try {
                    // A failed read is logged and treated as an empty line.
                    message = listener.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "";
                }

                String cleanMessage = message.trim();
                // Every line containing "*INSTRUMENT" is consumed here, but only one starting with
                // "*INSTRUMENT_START*" is parsed.
                if (cleanMessage.contains("*INSTRUMENT"))
                {
                    String payload;
                    if (cleanMessage.startsWith("*INSTRUMENT_START*"))
                        payload = cleanMessage.substring(cleanMessage.indexOf("*", 1) + 1);	
                    else
                        continue;
                    
                    // Entries are comma-separated until the rest is exactly "*INSTRUMENT_END*",
                    // e.g. "ABC|1|2|4|9|30|12|true|13|0|0|k=v|,*INSTRUMENT_END*" registers ABC
                    // with mode 4, hours 9, minutes 30, 12, true, 13 and pair k=v.
                    while (true) {
                        if (payload.equals("*INSTRUMENT_END*"))
                        	break;
                        
                        String origMessage = payload;
                        String entry = payload.substring(0, payload.indexOf(","));
                        String symbol = entry.substring(0, entry.indexOf("|"));
                        
                        String remaining = entry.substring(entry.indexOf("|") + 1);
                        // The second and third fields must be integers but are not kept; the tenth
                        // and eleventh are handled the same way below.
                        Integer.parseInt(remaining.substring(0, remaining.indexOf("|")));
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        Integer.parseInt(remaining.substring(0, remaining.indexOf("|")));
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String mode = remaining.substring(0, remaining.indexOf("|"));
                        int modeValue = Integer.parseInt(mode);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String hh1 = remaining.substring(0, remaining.indexOf("|"));
                        int h1 = Integer.parseInt(hh1);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String mm1 = remaining.substring(0, remaining.indexOf("|"));
                        int m1 = Integer.parseInt(mm1);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String bh1 = remaining.substring(0, remaining.indexOf("|"));
                        int bh1Value = Integer.parseInt(bh1);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String breakSpec = remaining.substring(0, remaining.indexOf("|"));
                        boolean breakActive = Boolean.parseBoolean(breakSpec);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        String bh2 = remaining.substring(0, remaining.indexOf("|"));
                        int bh2Value = Integer.parseInt(bh2);
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        Integer.parseInt(remaining.substring(0, remaining.indexOf("|")));
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        Integer.parseInt(remaining.substring(0, remaining.indexOf("|")));
                        
                        remaining = remaining.substring(remaining.indexOf("|") + 1);
                        HashMap<String, String> tempData = new HashMap<>();
                        
                        // Each key=value pair must end with '|'; parsing stops when only
                        // whitespace remains.
                        while (!remaining.trim().equals("")) {
                            String param = remaining.substring(0, remaining.indexOf("|"));
                            String key = param.substring(0, param.indexOf("="));
                            String value = param.substring(param.indexOf("=") + 1);
                            tempData.put(key, value);
                            
                            // The shared LocatorWrapper is created on first use; its delegate maps
                            // each key to a symbol-to-value map, and a later entry for the same
                            // symbol overwrites the value.
                            LocatorWrapper wrapper = LocatorWrapper.instance;
                            if (wrapper == null) {
                                wrapper = (LocatorWrapper.instance = new LocatorWrapper(1));
                            }
                            
                            if (!((HashMap) wrapper.delegate).containsKey(key)) {
                                ((HashMap) wrapper.delegate).put(key, new HashMap<>());
                            }
                            
                            HashMap deepWrap = (HashMap) ((HashMap) wrapper.delegate).get(key);
                            deepWrap.put(symbol, value);
                            
                            remaining = remaining.substring(remaining.indexOf("|") + 1);
                        }
                        
                        SessionSettings settings = new SessionSettings(modeValue, h1, m1, bh1Value, breakActive, bh2Value);
                        // Moves past this entry's comma to the next entry.
                        payload = origMessage.substring(origMessage.indexOf(",") + 1);

                        // A symbol already present keeps its first settings, and this processor
                        // observes only newly added sessions.
                        if (!instruments.containsKey(symbol)) {
                            instruments.put(symbol, settings);
                            settings.addObserver(this);
                        }
                    }
                    continue;
                }

                // PLATFORM_LOGIN
                if (cleanMessage.contains("*PLATFORM_LOGIN*")) {
                    handlePlatformLogin(cleanMessage);
                }
                else if (cleanMessage.contains("*PLATFORM_FAIL_LOGIN*") || 
                        cleanMessage.contains("*ACCOUNT_EXPIRY*") || 
                        cleanMessage.contains("*VERSION*") || 
                        cleanMessage.contains("*LANGUAGE_START") || 
                        cleanMessage.contains("*NEW CUSTOMER") ||
                        cleanMessage.contains("*SUC_LOGIN")) {
                    continue;
                }
                else if (cleanMessage.contains("*SUC_PLATFORM_LOGIN")) {
                    // Takes the text between the second '*' and the final character, e.g. "abc"
                    // from "*SUC_PLATFORM_LOGIN*abc*".
                    String stringToSplit = cleanMessage.substring(cleanMessage.indexOf(42, 1) + 1, cleanMessage.length() - 1);
                    
                    if (Codec.split(decodedKey, stringToSplit)[0] != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MINUTE, (cal.getTime()).getTimezoneOffset());
                    }
                    
                    // A successful platform login is what triggers the data request.
                    dataLoader.requestData();
                    continue;
                }
                else if (cleanMessage.contains("*REG_SUC*") || 
                        cleanMessage.contains("*REG_FAIL*") || 
                        cleanMessage.contains("*DELETE PROFILE*") || 
                        cleanMessage.contains("*EXPIRE_LOGIN*") || 
                        cleanMessage.contains("*EXIT") || 
                        cleanMessage.contains("*WAITING")) {
                    continue;
                }
                else if (!cleanMessage.contains("*DATA_START") && cleanMessage.contains("*DATA_END")) {
                    handleData(cleanMessage);
                    dataLoader.fillSeries();
                } 
                else {
                    // Every other line, including DATA_UPDATE, goes to handleData.
                    handleData(cleanMessage);
                }
            }
            catch (Exception e) {
                // A parse failure is logged and abandons only the current line; the loop goes on
                // with the next one.
                e.printStackTrace();
            }
        }
    }
	
    /**
     * The DataLoader is used by run() for requestData and fillSeries.
     */
    public MessageProcessor(DataLoader listener2) {
         this.dataLoader = listener2;
    }

    /**
     * Notifications from SessionSettings instances registered in run() arrive here and have no
     * effect.
     */
    @Override
    public final void update(Observable o, Object arg) {
    }

    /**
     * Sends at once when a listener exists; otherwise queues the line with CR LF appended for
     * retrieveAll to flush.
     */
    public final void send(String message) {
        if (listener != null) {
            listener.send(message);
        } else {
            pendingMessages.add(message + "\r\n");
        }
    }
}
