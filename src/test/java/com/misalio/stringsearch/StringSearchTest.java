/*
 * Tests that RunBlast2Seqs launches the given program with blastn arguments and passes both
 * sequences through the files named in its fourth and sixth arguments. It also checks that the
 * method returns the program's whole standard output, or an empty string when a sequence is null.
 */
package com.misalio.stringsearch;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StringSearchTest {

    @Test
    public void runsTheProgramWithBlast2SeqsArgumentsAndReturnsAllOutput() throws Exception {
        File script = File.createTempFile("fakebl2seq", ".sh");
        script.deleteOnExit();
        // echoes its arguments, then both input files, then many lines
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1 $2 $3 $5\"\ncat \"$4\" \"$6\"\n"
                + "i=0; while [ $i -lt 5000 ]; do echo line$i; i=$((i+1)); done\n");
        script.setExecutable(true);
        String out = new StringSearch().RunBlast2Seqs("ACGT", "TTTT", script);
        String[] lines = out.split("\n");
        assertEquals("-p blastn -i -j", lines[0]);
        assertTrue(out.contains("\nACGT\n"));
        assertTrue(out.contains("\nTTTT\n"));
        // The 5000 extra lines check that the output is read through to its very last line.
        assertEquals("line4999", lines[lines.length - 1]);
        assertEquals("", new StringSearch().RunBlast2Seqs(null, "A", script));
    }
}
