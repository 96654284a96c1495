package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes the bytes of {@link ArchiveSource} entries into a target directory,
 * each gzip-compressed into a file named after its source.
 */
class ArchiveWriter {
    /**
     * Does nothing when IS is null, so no empty target file is created. IS is never closed here;
     * the caller closes it.
     */
    private static void writeGzip(
            final InputStream IS,
            final File TARGET
    ) throws IOException {
        if (IS == null) return;

        GZIPOutputStream gz = null;
        byte[] buf = new byte[8192];
        int read;

        try {
            gz = new GZIPOutputStream(new FileOutputStream(TARGET));

            // read blocks until it has at least one byte or hits the end of the stream, so this
            // loop stops only at the end (-1).
            while ((read = IS.read(buf)) > 0) {
                gz.write(buf, 0, read);
            }
            // finish writes the gzip trailer inside the try, so a failure there reaches the caller
            // as IOException instead of being swallowed by the quiet close.
            gz.finish();
        } finally {
            StreamUtils.closeQuietly(gz);
        }
    }

    /**
     * Writes all provided {@link ArchiveSource} entries into the
     * destination directory, each as a GZIP-compressed file named
     * after the source.
     *
     * Failures for individual entries are ignored and do not stop the rest.
     */
    static void writeEntries(
            final File DEST,
            final List<ArchiveSource> SOURCES
    ) {
        for (final ArchiveSource S : SOURCES) {
            InputStream is = null;
            try {
                is = S.openStream();
                // The target name is taken from getName, so two sources with the same name write
                // the same file and the last one wins.
                if (is != null) writeGzip(is, new File(DEST, S.getName()));
            } catch (IOException ignore) {
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }
    }
}
