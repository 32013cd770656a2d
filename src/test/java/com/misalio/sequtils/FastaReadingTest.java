/*
 * Writes random FASTA records to temporary files, indexes them with FastaFileInfo and reads ranges
 * back through its FastaFormatReader, comparing each with the same substring of the generated
 * text. The cases cover several records per file, two files in one index, different line widths,
 * ranges that cross line breaks, tab-separated headers, a last record with no final newline and a
 * file that is only a header.
 */
package com.misalio.sequtils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

public class FastaReadingTest {

    /**
     * Draws n bases from upper- and lower-case ACGT with a seeded Random, so each seed gives the
     * same text every run.
     */
    private static String bases(long seed, int n) {
        Random r = new Random(seed);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append("ACGTacgt".charAt(r.nextInt(8)));
        }
        return sb.toString();
    }

    /** A FASTA record with the sequence wrapped at width. */
    private static String record(String name, String seq, int width) {
        StringBuilder sb = new StringBuilder(">" + name + " description\n");
        // Each step appends up to width characters and a newline. For example, 3500 bases at width
        // 60 give 58 full lines and one of 20.
        for (int i = 0; i < seq.length(); i += width) {
            sb.append(seq, i, Math.min(seq.length(), i + width)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void readsEveryRecordOfEveryFileAtTheRightOffsets() throws Exception {
        String a = bases(1, 3500), b = bases(2, 2700), c = bases(3, 1500);
        File f1 = File.createTempFile("one", ".fa");
        File f2 = File.createTempFile("two", ".fa");
        f1.deleteOnExit();
        f2.deleteOnExit();
        Files.writeString(f1.toPath(), record("recA", a, 60) + record("recB", b, 70));
        Files.writeString(f2.toPath(), record("recC", c, 50));
        FastaFileInfo ffi = new FastaFileInfo();
        // Both files go into one index. Reads take a record name, a zero-based start and a length.
        ffi.generateInfo(false, f1);
        ffi.generateInfo(false, f2);
        FastaFormatReader reader = ffi.getFastaReader();
        assertEquals(a.substring(0, 25), reader.getSeqFromFastaFile("recA", 0, 25));
        // At width 60 this range crosses the line break after base 3000, so a wrong per-line
        // offset would show.
        assertEquals(a.substring(2990, 3020), reader.getSeqFromFastaFile("recA", 2990, 30));
        // At width 70 the range crosses the break at 2030 and ends at the break at 2100.
        assertEquals(b.substring(1995, 2100), reader.getSeqFromFastaFile("recB", 1995, 105));
        assertEquals(b.substring(10, 20), reader.getSeqFromFastaFile("recB", 10, 10));
        assertEquals(c.substring(1100, 1400), reader.getSeqFromFastaFile("recC", 1100, 300));
        assertTrue(ffi.hasSeq("recC"));
        // Lookup is by whole name, so recA1 is not found even though it starts with recA.
        assertFalse(ffi.hasSeq("recA1"));
    }

    @Test
    public void tabbedHeadersAndAMissingFinalLineBreakKeepEveryBase() throws Exception {
        String a = bases(4, 2500), b = bases(5, 1203);
        File f = File.createTempFile("tab", ".fa");
        f.deleteOnExit();
        // The tab separates name from description, so the records are found as recA and recB. trim
        // drops the last newline, so the file ends mid-line.
        Files.writeString(f.toPath(), record("recA\tsome described", a, 60)
                + record("recB\tmade sad", b, 60).trim());
        FastaFileInfo ffi = new FastaFileInfo();
        ffi.generateInfo(false, f);
        FastaFormatReader reader = ffi.getFastaReader();
        assertEquals(a.substring(0, 30), reader.getSeqFromFastaFile("recA", 0, 30));
        assertEquals(a.substring(2400, 2500), reader.getSeqFromFastaFile("recA", 2400, 100));
        // 1203 bases at width 60 leave a last line of 3 bases, so this range crosses the break at
        // 1200 and ends at the unterminated end of the file.
        assertEquals(b.substring(1150), reader.getSeqFromFastaFile("recB", 1150, 53));
        assertEquals(b.length(), ffi.getRecordFor("recB").getLength());
    }

    @Test
    public void aHeaderThatEndsTheFileIsGuessedAndALengthCountsEachByte() throws Exception {
        File f = File.createTempFile("hdr", ".fa");
        f.deleteOnExit();
        // A file that is only a header with no newline must still be recognised as FASTA.
        Files.writeString(f.toPath(), ">only");
        assertTrue(Guess.identifyBioFileType(f).startsWith("FASTA_"));
        Files.writeString(f.toPath(), ">a\nACGT\nAC\n>b\nAAA\n");
        assertEquals(8, FastaFormatReader.getLengthOfFastaFileSeq(f));
    }
}
