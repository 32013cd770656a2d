/*
 * Exercises BufferedRandomAccessFile with a 64-byte buffer over a 1000-byte file in which the byte
 * at offset i is i mod 251, so the expected value of every read follows from its offset alone.
 */
package com.misalio.utility;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BufferedRandomAccessFileTest {

    @Test
    public void readsAndSeeksAcrossTheBuffer() throws Exception {
        File f = File.createTempFile("braf", ".txt");
        f.deleteOnExit();
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        Files.write(f.toPath(), data);
        BufferedRandomAccessFile braf = new BufferedRandomAccessFile(f.getPath(), "r", 64);
        assertEquals(1000, braf.length());
        for (int i = 0; i < 100; i++) {
            assertEquals(i % 251, braf.read());
        }
        assertEquals(100, braf.getFilePointer());
        braf.seek(70);   // inside the buffer already read
        assertEquals(70, braf.read());
        braf.seek(900);  // outside it
        // 900 mod 251 is 147.
        assertEquals(900 % 251, braf.read());
        assertEquals(901, braf.getFilePointer());
        braf.seek(999);
        assertEquals(999 % 251, braf.read());
        // Offset 999 is the last byte, so the read after it must report end of file as -1.
        assertEquals(-1, braf.read());
        braf.close();
    }
}
