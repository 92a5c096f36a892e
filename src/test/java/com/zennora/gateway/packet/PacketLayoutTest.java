/*
 * Builds the register, status and data packets after starting the gateway and readying a phone
 * number, and checks their bytes at fixed offsets. Integers are read as four big-endian bytes,
 * ByteBuffer's default order. Register and status packets share a 60-byte head followed by the
 * 11-character phone number, and register appends the certificate after it.
 */
package com.zennora.gateway.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.b.a.socket.Phone;
import com.b.a.socket.WifiSession;
import com.zennora.gateway.cert.CertManager;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paygateway.PaymentGateway;

/** The tunnel packets' byte layouts: ids, CTN field, lengths (big-endian) and bodies. */
@RunWith(RobolectricTestRunner.class)
public class PacketLayoutTest {

	@After
	public void tearDown() {
		// The gateway is started inside the test, so it is stopped here even when an assertion
		// fails, and the next test starts it afresh.
		PaymentGateway.stop();
	}

	private static int intAt(byte[] b, int offset) {
		return ByteBuffer.wrap(b, offset, 4).getInt();
	}

	@Test
	public void layouts() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PaymentGateway.start(pkg); // installs the certificate file
		// +821012345678 becomes the 11-character field 01012345678, +82 turned into 0, as the
		// reads at offset 60 show.
		Phone.ready("+821012345678", true);
		CertManager.getInstance().loadCert(pkg);
		int certLength = CertManager.getInstance().getCertLength();

		byte[] register = PacketFactory.buildRegisterPacket();
		// 60 head bytes, 11 phone-number bytes, then the certificate; the lengths at offsets 48
		// and 56 count everything after the head.
		assertEquals(60 + 11 + certLength, register.length);
		assertArrayEquals(new byte[] { 1, 0, 0, 'S', '5', '0' }, Arrays.copyOf(register, 6));
		assertEquals(11, intAt(register, 44));
		assertEquals(11 + certLength, intAt(register, 48));
		assertEquals(11 + certLength, intAt(register, 56));
		assertEquals("01012345678", new String(register, 60, 11));
		assertArrayEquals(CertManager.getInstance().getCert(), Arrays.copyOfRange(register, 71, register.length));

		// svc.example is exactly 11 characters, filling offsets 7 to 17, with a 0 at 18.
		WifiSession.serviceAddress = "svc.example";
		WifiSession.servicePort = 5000;
		byte[] status = PacketFactory.buildStatusPacket();
		// 71 = 60-byte head + 11-byte phone number; the port is at offset 36, the length at 48 is
		// 0, and 52 and 56 both hold 11.
		assertEquals(71, status.length);
		assertArrayEquals(new byte[] { 5, 0, 3, 'S', '5', '0', 2 }, Arrays.copyOf(status, 7));
		assertEquals("svc.example", new String(status, 7, 11));
		assertEquals(0, status[18]);
		assertEquals(5000, intAt(status, 36));
		assertEquals(0, intAt(status, 48));
		assertEquals(11, intAt(status, 52));
		assertEquals(11, intAt(status, 56));
		assertEquals("01012345678", new String(status, 60, 11));

		DataBuffer.buffer = new StringBuffer("POST /if/authAll.app HTTP/1.1\r\n\r\n<?xml?>한");
		// The data packet is only the buffer's text encoded in the platform default charset, so
		// under UTF-8 the final character adds more than one byte.
		assertArrayEquals(DataBuffer.buffer.toString().getBytes(), PacketFactory.buildDataPacket());
	}
}
