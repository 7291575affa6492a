/*
 * Extracts the zip file at path/zipname into path and returns true only if every entry is written.
 * In folio mode the output goes into a folder named after the archive with ".folio" removed, and
 * META-INF and StackResources are created there first. Any entry that resolves outside path stops
 * extraction with an IOException. Like a missing or unreadable archive, this makes the method
 * return false; files already written stay on disk.
 */
package gr.bramenix.simplelodge.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

    public boolean unpackZip(String path, String zipname, boolean folio) {
        try (InputStream is = new FileInputStream(path + "/" + zipname);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
            String filename;
            ZipEntry ze;

            byte[] buffer = new byte[1024];
            int count;
            if (folio) {
                // Removes every occurrence of ".folio", so "book.folio" becomes the folder "book".
                zipname = zipname.replace(".folio", "");
                File fmd = new File(path + "/" + zipname);
                File fmdMETA = new File(path + "/" + zipname + "/META-INF");
                File fmdStack = new File(path + "/" + zipname + "/StackResources");
                fmd.mkdirs();
                fmdMETA.mkdirs();
                fmdStack.mkdirs();
            }

            File baseDir = new File(path + "/");

            while ((ze = zis.getNextEntry()) != null) {
                if (folio) {
                    filename = zipname + "/" + ze.getName();
                } else {
                    filename = ze.getName();
                }

                // ZipEntry.toString returns the entry name. For "a/b/c.txt" the split yields three
                // parts, the loop joins the first two into "/a/b", and that directory is created
                // under path, or under path/book in folio mode.
                if (ze.toString().split("/").length > 1) {
                    String filePath = "";
                    for (int i = 0; i < ze.toString().split("/").length - 1; i++) {
                        filePath = filePath + "/" + ze.toString().split("/")[i];
                    }
                    File fmd = new File(path + (folio ? "/" + zipname : "") + "/" + filePath);
                    // The parent directory is checked before mkdirs, so no directory is created
                    // outside the base.
                    if (!isInside(baseDir, fmd)) {
                        throw new IOException("Entry is outside of the target dir: " + ze.getName());
                    }
                    fmd.mkdirs();
                }

                File outFile = new File(path + "/" + filename);
                if (!isInside(baseDir, outFile)) {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }

                if (ze.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }

                try (FileOutputStream fout = new FileOutputStream(outFile)) {
                    // A return of -1 ends the current entry, not the whole archive; getNextEntry
                    // then moves on to the next entry.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the check. The trailing separator
     * stops a base of "/data/app" from accepting "/data/app2/x".
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
