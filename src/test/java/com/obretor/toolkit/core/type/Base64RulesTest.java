package com.obretor.toolkit.core.type;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class Base64RulesTest {

    @Test
    public void encodedTextDecodesBackForEveryPaddingLength() {
        for (String text : new String[] { "", "a", "ab", "abc", "root:p\u00e4ss", "user:pass" }) {
            String encoded = Base64.encode(text);
            assertEquals(text, new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
        }
        assertEquals("dXNlcjpwYXNz", Base64.encode("user:pass"));
        assertEquals("YQ==", Base64.encode("a"));
        assertEquals("", Base64.encode(null));
    }
}
