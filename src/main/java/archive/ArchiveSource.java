package archive;

import java.io.InputStream;

import report.Report;

/**
 * A named source of bytes that {@link ArchiveWriter} stores as a gzip-compressed file.
 */
interface ArchiveSource {
    /** Returns the name of the file written for this source. */
    String getName();

    /** Opens a stream over this source's bytes; may return <code>null</code>. */
    InputStream openStream();

    /**
     * ArchiveWriter never calls getBody; only getName and openStream affect what gets written.
     */
    Report.Payload.PayloadFile getBody();
}
