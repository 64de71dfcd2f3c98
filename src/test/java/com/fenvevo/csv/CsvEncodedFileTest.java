/*
 * Writes small files with the export writers, then reads them back with the matching readers,
 * checking both the raw text on disk and the parsed fields. The first test round-trips a header
 * and two records through the encoding writer and the decoding reader. One of those fields holds
 * the separator, quotes and a newline. The second test checks how the plain writer quotes fields
 * and places its delimiter string, and that the extended reader splits the file back into the same
 * fields.
 */
package com.fenvevo.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data files of a file export: the encoded form (one encoded line per record, read back by
 * the decoding reader of the file import) and the plain form whose records end with a whole
 * delimiter string, the last record without one.
 */
class CsvEncodedFileTest {

    @TempDir
    Path dir;

    @Test
    void encodedRecordsReadBackAsWritten() throws Exception {
        String file = dir.resolve("s_t.txt").toString();
        CsvEncodeWriter w = new CsvEncodeWriter(file, ',', StandardCharsets.UTF_8);
        w.setRecordDelimiter('\n');
        w.writeRecord(new String[] {"ID", "NOTE"});
        w.writeRecord(new String[] {"1", "a,\"b\"\nc"});
        w.writeRecord(new String[] {"2", ""});
        w.close();
        // The file is read only after close, so everything the writer buffered is on disk.
        String text = Files.readString(dir.resolve("s_t.txt"));
        assertFalse(text.contains("NOTE"), text);
        // Three lines for a header and two records: the newline inside the note field must not
        // start a line of its own once encoded, or split would give four.
        assertEquals(3, text.split("\n").length, text);

        CsvReader r = new CsvDecodeReader(file, ',', StandardCharsets.UTF_8);
        r.setRecordDelimiter('\n');
        r.setTextQualifier('"');
        assertTrue(r.readHeaders());
        assertArrayEquals(new String[] {"ID", "NOTE"}, r.getHeaders());
        assertTrue(r.readRecord());
        assertArrayEquals(new String[] {"1", "a,\"b\"\nc"}, r.getValues());
        assertTrue(r.readRecord());
        assertArrayEquals(new String[] {"2", ""}, r.getValues());
        // A further readRecord returns false, so the writer leaves no extra record after the last
        // one.
        assertFalse(r.readRecord());
        r.close();
    }

    @Test
    void recordsEndWithTheDelimiterStringExceptTheLast() throws Exception {
        String file = dir.resolve("s_u.txt").toString();
        CsvWriterExt w = new CsvWriterExt(file, '|', StandardCharsets.UTF_8);
        w.setRecordDelimiterStr("\r\n");
        w.writeRecord(new String[] {"1", "x|y"});
        w.writeLastRecord(new String[] {"2", "z"});
        w.close();
        // Traced: x|y contains the separator and is wrapped in quotes, the first record gets \r\n,
        // and writeLastRecord adds nothing after z.
        assertEquals("1|\"x|y\"\r\n2|z", Files.readString(dir.resolve("s_u.txt")));

        // No record delimiter is set on this reader; the test relies on its default to split at
        // \r\n.
        CsvReader r = new CsvReaderExt(file, '|', StandardCharsets.UTF_8);
        r.setTextQualifier('"');
        assertTrue(r.readRecord());
        assertArrayEquals(new String[] {"1", "x|y"}, r.getValues());
        assertTrue(r.readRecord());
        assertArrayEquals(new String[] {"2", "z"}, r.getValues());
        r.close();
    }
}
