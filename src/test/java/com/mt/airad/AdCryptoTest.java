/*
 * Checks that AdCrypto's ciphertext uses the URL-safe Base64 alphabet, survives a round trip, and
 * gives null for input that is not its ciphertext.
 */
package com.mt.airad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdCryptoTest {

    @Test
    public void roundTripThroughTheUrlSafeAlphabet() {
        // Forty id pairs make a long ciphertext, which the test expects to hold no '+' or '/' and
        // at least one '-' or '_'.
        StringBuilder text = new StringBuilder("http://127.0.0.1:8080/report?");
        for (int i = 0; i < 40; i++)
            text.append("id=").append(i).append('&');
        String encrypted = AdCrypto.encryptString(text.toString());
        assertFalse(encrypted.contains("+") || encrypted.contains("/"));
        assertTrue(encrypted.contains("-") || encrypted.contains("_"));
        assertEquals(text.toString(), AdCrypto.decryptString(encrypted));
    }

    @Test
    public void base64EncodesWithDashAndUnderscoreAndDecodesPlusAndSlash() {
        byte[] bytes = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf, 0x41};
        // Encoding writes '-' and '_', yet decoding turns the '+' and '/' form of the same text
        // back into the same bytes.
        assertEquals("-_-_QQ==", new String(Base64Codec.encode(bytes)));
        assertArrayEquals(bytes, Base64Codec.decode("+/+/QQ=="));
    }

    @Test
    public void textThatDoesNotDecryptGivesNull() {
        // Valid Base64 that is not ciphertext, and a single character, both give null rather than
        // an exception.
        assertNull(AdCrypto.decryptString("bm90IGNpcGhlcnRleHQ="));
        assertNull(AdCrypto.decryptString("a"));
    }
}
