/*
 * MakePatch.main takes an input file, a gzip-compressed mask and an output path, and writes the
 * input XORed byte by byte with the unpacked mask. The second test drives XORInputStream directly
 * and expects each output byte to be paired with the mask byte at the same position, even when the
 * source delivers data in short reads.
 */
package gpf.patch;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MakePatchTest {

    @Test
    void writesInfileXorTheUnzippedMask(@TempDir Path dir) throws Exception {
        // patch.msk is gzip("MASK"): four bytes masked, the rest passes unchanged
        String in = new File(getClass().getResource("/tools/patch.in").toURI()).toString();
        String mask = new File(getClass().getResource("/tools/patch.msk").toURI()).toString();
        Path out = dir.resolve("patch.out");
        MakePatch.main(new String[] { in, mask, out.toString() });

        byte[] source = Files.readAllBytes(Path.of(in));
        byte[] patch = Files.readAllBytes(out);
        // The output is as long as the input, not as long as the mask.
        assertEquals(source.length, patch.length);
        for (int i = 0; i < source.length; i++)
            assertEquals(source[i] ^ (i < 4 ? "MASK".charAt(i) : 0), patch[i]);
    }

    @Test
    void xorInputStreamKeepsTheMaskInStepOverShortReads() throws Exception {
        // the source gives "abc" and "defg" in two reads
        byte[] mask = "MASKMASK".getBytes();
        // SequenceInputStream returns no more than "abc" from one read before moving on, which
        // forces a short read.
        XORInputStream x = new XORInputStream(new SequenceInputStream(new ByteArrayInputStream("abc".getBytes()),
            new ByteArrayInputStream("defg".getBytes())), new ByteArrayInputStream(mask));
        byte[] b = x.readAllBytes();
        assertEquals(7, b.length);
        for (int i = 0; i < b.length; i++)
            assertEquals("abcdefg".charAt(i) ^ mask[i], b[i]);
    }
}
