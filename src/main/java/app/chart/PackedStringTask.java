package app.chart;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Decodes the string held by a {@link PackedData} instance.
 */
public final class PackedStringTask implements Callable {
	/**
	 * The source data.
	 */
	public final PackedData source;

	/**
	 * Creates a new task for the specified packed data instance.
	 * @param source the source data
	 */
	public PackedStringTask(final PackedData source) {
		this.source = source;
	}

	/**
	 * Each long after the first is XORed with a Random stream seeded by the first long. It is then
	 * written as 8 bytes, lowest byte first.
	 */
	public Object decode() {
		// Decode the packed data
		long[] data = source.packed;
		byte[] bytes = new byte[(data.length - 1) << 3];
		Random random = new Random(data[0]);
		for (int i = 1; i < data.length; ++i) {
			long value = data[i] ^ random.nextLong();
			int j = (i - 1) << 3;
			for (int max = Math.min(bytes.length, j + 8); j < max; j++) {
				bytes[j] = (byte) value;
				value >>= 8;
			}
		}
		int length = bytes.length;
		// Skip the trailing zeros
		while (length > 0 && bytes[length - 1] == 0) {
			--length;
		}
		// Create the string
		try {
			return new String(bytes, 0, length, PackedData.charset);
		} catch (RuntimeException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		} finally {
			// Clear the decoded bytes
			Arrays.fill(bytes, 0, length, (byte) 0);
		}
	}

	@Override public Object call() {
		return decode();
	}
}
