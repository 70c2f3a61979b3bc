package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server text decoding: numeric character references become characters, all else stays. */
public class EntityDecoderTest {

    @Test
    public void decodesReferencesAndLeavesPlainTextAlone() {
        EntityDecoder p = new EntityDecoder();
        assertEquals("Giải trí ạ 😀", p.decode("Gi&#7843;i tr&#237; &#x1EA1; &#128512;", true));
        String plain = "a & b &#; &#x; &#12a; &amp; &#65 no end";
        assertEquals(plain, p.decode(plain, true));
    }
}
