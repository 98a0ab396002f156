/*
 * Builds one message and reads its buffer back at fixed byte offsets, expecting little-endian
 * numbers and text cut or padded to fit each slot.
 */
package org.Garnero.util;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class JavaToCStructureMessageTest {

	@Test
	public void numbersAndLongTextStayInTheirSlots() {
		String text = "话".repeat(100); // 300 bytes, more than the 255 of the chat text slot
		byte[] buf = new JavaToCStructureMessage("chat", "", "", "", "", "", "", 1.5, -2.25, 3, "", "", text,
				"bob", "", "", "", "", "cn", 7).getBuf();
		ByteBuffer le = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(1.5, le.getDouble(222), 0);
		assertEquals(-2.25, le.getDouble(230), 0);
		assertEquals(3, le.getInt(238));
		// Each character takes 3 bytes here, so 85 characters fill the 255-byte slot exactly.
		assertEquals(text.substring(0, 85), new String(buf, 282, 255));
		// 537 is 282 + 255, the slot right after the chat text.
		assertEquals("bob", new String(buf, 537, 50).trim());
		assertEquals("cn", new String(buf, 801, 45).trim());
		assertEquals(7, le.getInt(846));
	}
}
