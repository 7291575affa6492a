/*
 * Writes the same one-entry archive under two names and unpacks each with unpackZip(directory,
 * file name, flag). The entry has no folder entries of its own, so unpackZip must create
 * album/2017 itself. With false, the file lands directly under the directory. With true, it lands
 * under a folder named after the archive without its extension, "book" for "book.folio".
 */
package gr.bramenix.simplelodge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gr.bramenix.simplelodge.Utilities.Unzip;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Unzip, which no screen calls yet: an archive's nested files, listed without folder entries,
 * land under the path, or under the folio's own folder.
 */
public class UnzipTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void nestedFilesAreUnpackedWhereTheirFoldersAreMade() throws Exception {
        for (String name : new String[] {"photos.zip", "book.folio"}) {
            // try-with-resources closes the stream, which writes the archive's directory before
            // unpackZip reads the file.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.newFile(name)))) {
                // Only a file entry is written; there are no entries for album/ or album/2017/.
                zip.putNextEntry(new ZipEntry("album/2017/beach.txt"));
                zip.write("sea".getBytes(StandardCharsets.UTF_8));
            }
        }
        Path root = dir.getRoot().toPath();
        assertTrue(new Unzip().unpackZip(root.toString(), "photos.zip", false));
        assertEquals("sea", new String(Files.readAllBytes(root.resolve("album/2017/beach.txt")), StandardCharsets.UTF_8));
        assertTrue(new Unzip().unpackZip(root.toString(), "book.folio", true));
        assertEquals("sea", new String(Files.readAllBytes(root.resolve("book/album/2017/beach.txt")), StandardCharsets.UTF_8));
    }
}
