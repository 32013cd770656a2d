/*
 * Tests XMLtokenizer on a declaration, on empty, start and stop tags, and on quoted attribute
 * values holding '?', '&', an apostrophe and '/'. It also covers kept whitespace and readers that
 * are missing or throw, and checks that XmlFileWriter writes close tags with the element name
 * only.
 */
package com.misalio.utility;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

/** The XML tokenizer that reads sessions and BLAST files, and the writer that saves sessions. */
public class XmlReadWriteTest {

    private static XMLtoken next(XMLtokenizer t) {
        return t.nextToken();
    }

    @Test
    public void attributeValuesKeepTheirTextAndTagsCloseCleanly() {
        XMLtokenizer t = new XMLtokenizer(new BufferedReader(new StringReader(
                "<?xml version=\"1.0\"?>\n<a href=\"x.cgi?id=1&k=v\" t=\"it's/\"/><br/><b>c</b>")));
        XMLtoken decl = next(t);
        assertEquals(XMLtoken.QUESTION, decl.getType());
        XMLtoken a = next(t);
        assertEquals(XMLtoken.EMPTY, a.getType());
        assertEquals("a", a.getName());
        // Attribute values must keep '?' and '&' as plain characters and must not end the tag
        // early.
        assertEquals("x.cgi?id=1&k=v", a.getAttribValue("href"));
        // The '/' inside a quoted value must not be taken as the self-closing mark.
        assertEquals("it's/", a.getAttribValue("t"));
        assertEquals("", a.getContent());
        XMLtoken br = next(t);
        assertEquals(XMLtoken.EMPTY, br.getType());
        assertEquals("br", br.getName());
        assertEquals(XMLtoken.START, next(t).getType());
        // The text between start and stop tags comes back as its own token, with the text as its
        // content.
        assertEquals("c", next(t).getContent());
        assertEquals(XMLtoken.STOP, next(t).getType());
    }

    @Test
    public void textAfterADeclarationStillLeavesTheNextTagAStart() {
        XMLtokenizer t = new XMLtokenizer(new BufferedReader(new StringReader("<?xml version=\"1.0\"?>\n<root>")));
        // Whitespace is kept here, yet the token after the declaration must still be the root
        // start tag itself.
        t.setIgnoreWhitespace(false);
        next(t);
        XMLtoken root = next(t);
        assertEquals(XMLtoken.START, root.getType());
        assertEquals("root", root.getName());
    }

    @Test
    public void noReaderOrABrokenOneEndsTheInput() {
        assertNull(new XMLtokenizer().nextToken());
        Reader broken = new Reader() {
            private boolean gave;
            // This reader hands out "<a" once and throws on the next read, so the tag is cut off
            // by an I/O failure.
            public int read(char[] b, int off, int len) throws IOException {
                if (gave) {
                    throw new IOException("gone");
                }
                gave = true;
                b[off] = '<';
                b[off + 1] = 'a';
                return 2;
            }
            public void close() {
            }
        };
        XMLtokenizer t = new XMLtokenizer(new BufferedReader(broken));
        assertNull(t.nextToken());
        // After the failure, every later call keeps returning null.
        assertNull(t.nextToken());
    }

    @Test
    public void closeTagsNameTheElementOnly() throws Exception {
        File f = File.createTempFile("session", ".xml");
        XmlFileWriter w = new XmlFileWriter(f);
        w.writeDocTypeTag("RetroMap");
        w.writeOpenTag("Hit id=\"3\"", false);
        w.writeData("x");
        // The close tag gets the same attribute text as the open tag, but only the element name
        // may appear in it.
        w.writeCloseTag("Hit id=\"3\"", false);
        w.close();
        assertTrue(Files.readString(f.toPath()).contains("<Hit id=\"3\">x</Hit>\n"));
    }
}
