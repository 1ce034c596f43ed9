/*
 * Draws a price series as a filled area on an Android Canvas, and separately parses a
 * length-prefixed X.509 key block out of a ByteBuffer. Both jobs share the one untyped value
 * field, so which method can run depends on how the instance was built. drawArea casts value to
 * Paint, which needs the int constructor with a type other than 2 or 3, or the Object constructor
 * given a Paint. readKeyData casts value to ByteBuffer and consumes bytes from its current
 * position.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import app.support.PublicKeyData;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

public class AreaRenderer implements Renderer, KeySource {
    // Holds a Paint, a HashMap or a ByteBuffer, depending on how the instance was built
    public Object value;

    /**
     * Type 3 stores an empty HashMap and type 2 stores nothing, so value stays null. Any other
     * type stores a fresh Paint.
     */
    public AreaRenderer(int type) {
        if (type != 2) {
            if (type != 3) {
                value = new Paint();
                return;
            }
            value = new HashMap<>();
            return;
        }
    }

    // Skips a three-byte header, reads a seven-character length and then that many bytes of X.509 key data
    public final PublicKeyData readKeyData() {
        ((ByteBuffer) value).get();
        ((ByteBuffer) value).get();
        ((ByteBuffer) value).get();
        // The length field is seven bytes of UTF-8 text, and trim drops padding spaces, so "
        // 512" parses to 512. Non-digit text throws NumberFormatException.
        byte[] lengthBytes = new byte[7];
        ((ByteBuffer) value).get(lengthBytes);
        int keyLength = Integer.parseInt(new String(lengthBytes, StandardCharsets.UTF_8).trim());
        // Checked before the key array is allocated, so a length larger than what is left fails
        // with BufferUnderflowException rather than a partial read.
        if (((ByteBuffer) value).remaining() < keyLength) {
            throw new BufferUnderflowException();
        }
        PublicKeyData keyData = new PublicKeyData();
        byte[] keyBytes = new byte[keyLength];
        ((ByteBuffer) value).get(keyBytes);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        keyData.keyBytes = null;
        keyData.keySpec = spec;
        return keyData;
    }

    public AreaRenderer(Object value) {
        this.value = value;
    }

    @Override
    public final void drawArea(Canvas canvas, int scaling, int startDateIndex, int endDateIndex, int[] xPositions, int[] dates, int[] highs, int[] lows, int[] closes, LayoutSpec gridGeometry) {
        Paint paint = (Paint) value;
        paint.setAntiAlias(true);
        try {
            Path path = new Path();
            // The top edge runs through closes from startDateIndex to endDateIndex inclusive. It
            // then drops to the y of gridGeometry.gap and returns to the start x, closing the
            // area.
            path.moveTo((float) xPositions[startDateIndex], (float) closes[startDateIndex]);
            for (int i = startDateIndex + 1; i <= endDateIndex; i++) {
                path.lineTo((float) xPositions[i], (float) closes[i]);
            }
            path.lineTo((float) xPositions[endDateIndex], gridGeometry.gap);
            path.lineTo((float) xPositions[startDateIndex], gridGeometry.gap);
            path.close();
            paint.setStrokeWidth(2.0f);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            // The gray 2px outline is drawn shifted one pixel right and up. The path is then
            // shifted back for the gradient fill drawn on top. Any exception, such as an index
            // outside the arrays, ends drawing with nothing reported.
            path.offset(1.0f, -1.0f);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, gridGeometry.gap, Color.rgb(63, 137, 193), Color.rgb(20, 4, 36), Shader.TileMode.MIRROR));
            paint.setAlpha(200);
            path.offset(-1.0f, 1.0f);
            canvas.drawPath(path, paint);
        } catch (Exception e) {
        }
    }
}
