package tests.com.norsaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

/** Properties read as UTF-8, escapes too, and the stream closed. */
public class GXPropertiesLoaderTest {

	@Test
	public void readsUtf8KeysAndValuesAndClosesTheStream() throws IOException {
		// An array, because the anonymous subclass can only write into an effectively final local
		// through a holder.
		boolean[] closed = { false };
		// The doubled backslashes put the six-character escape text into the bytes, so the loader
		// itself has to decode it.
		byte[] bytes = "greeting=שלום\ncafé=crème\nescaped=\\u05e9\\u00e9\n".getBytes(StandardCharsets.UTF_8);
		Properties props = GXPropertiesLoader.loadProperties(new ByteArrayInputStream(bytes) {
			@Override
			public void close() {
				closed[0] = true;
			}
		});
		assertEquals("שלום", props.getProperty("greeting"));
		assertEquals("crème", props.getProperty("café"));
		assertEquals("שé", props.getProperty("escaped"));
		// Exactly three keys show that no line was split or merged while decoding.
		assertEquals(3, props.size());
		assertTrue(closed[0]);
	}
}
