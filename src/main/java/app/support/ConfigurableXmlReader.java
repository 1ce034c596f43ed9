package app.support;

import java.lang.ref.SoftReference;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import convert.Converter;
import convert.ConverterSet;
import convert.DurationConverter;
import convert.FallbackConverter;
import convert.InstantConverter;
import convert.InstantSourceConverter;
import convert.InstantValueConverter;
import convert.IntervalConverter;
import convert.NumberConverter;
import convert.PartialConverter;
import convert.PeriodConverter;
import convert.UniversalConverter;
import app.chart.StringEncoder;
import org.apache.xerces.impl.xs.XMLSchemaValidator;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;

public class ConfigurableXmlReader implements XMLComponentManager {
    public static ConfigurableXmlReader instance;
    public int mode;
    public Object state;
    public Object buffer;
    public Object cache;
    public Object delegate;
    public Object parentReader;

    public ConfigurableXmlReader() {
        this.mode = 2;
        this.state = new ArrayList();
        this.buffer = new ArrayList();
        this.cache = new HashMap();
        this.delegate = new HashMap();
        this.parentReader = null;
    }

    public final void writeMessage(ProtocolMessage message) {
        StringBuilder stringBuilder = new StringBuilder();
        synchronized(message.properties) {
            for (String next : message.properties.keySet()) {
                String value = message.properties.get(next);
                stringBuilder.append(next);
                stringBuilder.append('\u0011');
                stringBuilder.append(value);
                stringBuilder.append('\u0012');
            }
        }

        String payload = stringBuilder.toString();
        if (com.lannevio.android.app.AppSettings.cryptoReady) {
            if(cache == null)
                cache = new KeyedStringEncoder((byte[]) parentReader);
            payload = ((KeyedStringEncoder) cache).encode(payload);
        } else {
            payload = ((StringEncoder) delegate).encode(payload);
        }

        // length field is padded with spaces to seven characters
        String s = String.valueOf(payload.length());
        while(s.length() < 7) {
            s = s + " ";
        }

        ((ByteBuffer)this.buffer).put((byte)19).put((byte)message.typeCode).put((byte)message.subtype).put(s.getBytes(StandardCharsets.UTF_8));
        CharsetEncoder charsetEncoder = ((Charset)this.state).newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        CoderResult underflow = CoderResult.UNDERFLOW;
        underflow = charsetEncoder.encode(CharBuffer.wrap(payload), ((ByteBuffer)this.buffer), true);
        if (!underflow.isUnderflow()) {
            if (underflow.isOverflow()) {
                throw new BufferOverflowException();
            }
        }

        charsetEncoder.flush(((ByteBuffer)this.buffer));
    }


    @Override
    public final String toString() {
        if (mode == 3) {
            return "ConverterManager[" + ((ConverterSet)this.buffer).converters.length + " instant," + ((ConverterSet)this.delegate).converters.length + " partial," + ((ConverterSet)this.state).converters.length + " duration," + ((ConverterSet)this.cache).converters.length + " period," + ((ConverterSet)this.parentReader).converters.length + " interval]";
        }
        return super.toString();
    }

    public ConfigurableXmlReader(int mode) {
        this.mode = mode;
        if(mode != 3) {
            // same setup as the no-argument constructor
            this.mode = 2;
            this.state = new ArrayList();
            this.buffer = new ArrayList();
            this.cache = new HashMap();
            this.delegate = new HashMap();
            this.parentReader = null;
        } else {
            this.buffer = new ConverterSet(
                    new Converter[] {
                            InstantConverter.INSTANCE, UniversalConverter.INSTANCE, InstantSourceConverter.INSTANCE, InstantValueConverter.INSTANCE,
                            NumberConverter.INSTANCE, FallbackConverter.INSTANCE});

            this.delegate = new ConverterSet(
                    new Converter[] {
                            PartialConverter.INSTANCE, InstantConverter.INSTANCE, UniversalConverter.INSTANCE, InstantSourceConverter.INSTANCE,
                            InstantValueConverter.INSTANCE, NumberConverter.INSTANCE, FallbackConverter.INSTANCE});

            this.state = new ConverterSet(
                    new Converter[] {
                            DurationConverter.INSTANCE, IntervalConverter.INSTANCE, UniversalConverter.INSTANCE, NumberConverter.INSTANCE, FallbackConverter.INSTANCE});

            this.cache = new ConverterSet(
                    new Converter[] {
                            DurationConverter.INSTANCE, PeriodConverter.INSTANCE, IntervalConverter.INSTANCE, UniversalConverter.INSTANCE, FallbackConverter.INSTANCE});

            this.parentReader = new ConverterSet(new Converter[]{IntervalConverter.INSTANCE, UniversalConverter.INSTANCE, FallbackConverter.INSTANCE});
        }
    }

    public ConfigurableXmlReader(ByteBuffer buffer, byte[] key) {
        this.mode = 0;
        this.cache = null;
        this.buffer = buffer;
        this.state = StandardCharsets.UTF_8;
        this.delegate = new StringEncoder();
        if(key != null && key.length <= 256) {
            ((StringEncoder)this.delegate).sbox = new int[256];
            ((StringEncoder)this.delegate).initialSbox = new int[256];

            int i;
            for(i = 0; i < 256; ++i) {
                ((StringEncoder)this.delegate).sbox[i] = i;
            }

            // key schedule: permute the box with the key bytes
            int keyLength = key.length;
            int keyIndex = 0;
            int swapIndex = 0;

            for(int index = 0; index < 256; ++index) {
                int keyByte = key[keyIndex] & 255;
                int current = ((StringEncoder)this.delegate).sbox[index];
                swapIndex = keyByte + current + swapIndex & 255;
                ((StringEncoder)this.delegate).sbox[index] = ((StringEncoder)this.delegate).sbox[swapIndex];
                ((StringEncoder)this.delegate).sbox[swapIndex] = current;
                keyIndex = (keyIndex + 1) % keyLength;
            }

            for(i = 0; i < 256; ++i) {
                ((StringEncoder)this.delegate).initialSbox[i] = ((StringEncoder)this.delegate).sbox[i];
            }
        }

        this.parentReader = Arrays.copyOfRange(key, 0, 32);
    }

    public ConfigurableXmlReader(XMLComponentManager config) {
        mode = 1;
        this.buffer = new SoftReference(null);
        this.cache = new SoftReference(null);
        this.state = config;
        this.delegate = (XMLSchemaValidator) config.getProperty("http://apache.org/xml/properties/internal/validator/schema");
    }

    public final void addRecognizedProperties(String[] properties) {
        int count = properties != null?properties.length:0;

        for(int i = 0; i < count; ++i) {
            String property = properties[i];
            if(!((ArrayList)this.buffer).contains(property)) {
                ((ArrayList)this.buffer).add(property);
            }
        }

    }

    public final void addRecognizedFeatures(String[] features) {
        int count = features != null?features.length:0;

        for(int i = 0; i < count; ++i) {
            String feature = features[i];
            if(!((ArrayList)this.state).contains(feature)) {
                ((ArrayList)this.state).add(feature);
            }
        }

    }

    @Override
    public boolean getFeature(String featureId) {
        Boolean value = (Boolean)((HashMap)this.cache).get(featureId);
        if(value == null) {
            this.checkFeature(featureId);
            return false;
        } else {
            return value.booleanValue();
        }
    }

    @Override
    public Object getProperty(String propertyId) {
        Object value = ((HashMap)this.delegate).get(propertyId);
        if(value == null) {
            this.checkProperty(propertyId);
        }

        return value;
    }

    public void checkFeature(String featureId) {
        if(!((ArrayList)this.state).contains(featureId)) {
            if(this.parentReader == null) {
                throw new XMLConfigurationException((short) 0, featureId);
            }

            ((XMLComponentManager)this.parentReader).getFeature(featureId);
        }

    }

    public void checkProperty(String propertyId) {
        if(!((ArrayList)this.buffer).contains(propertyId)) {
            if(this.parentReader == null) {
                throw new XMLConfigurationException((short) 0, propertyId);
            }

            ((XMLComponentManager)this.parentReader).getProperty(propertyId);
        }

    }

    public void setFeature(String featureId, boolean state) {
        this.checkFeature(featureId);
        ((HashMap)this.cache).put(featureId, state?Boolean.TRUE:Boolean.FALSE);
    }

    public void setProperty(String propertyId, Object value) {
        this.checkProperty(propertyId);
        ((HashMap)this.delegate).put(propertyId, value);
    }
}
