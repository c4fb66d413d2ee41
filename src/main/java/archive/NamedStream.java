package archive;

import java.io.InputStream;

import report.Report;

/**
 * A stream that has an associated entry name.
 */
interface NamedStream {
	String getName();

	/**
	 * GzipWriter skips an entry when this returns null.
	 */
	InputStream openStream();

	Report.Files.Entry getMetadata();
}
