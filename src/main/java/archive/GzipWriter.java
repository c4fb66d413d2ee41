package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

/**
 * Utility to write gzip files
 */

abstract class GzipWriter {

	/**
	 * Gzip the contents of a stream into a file
	 *
	 * @param instream The input stream containing the original file data
	 * @param outfile  The file which will contain the gzipped data
	 * @throws IOException if reading the stream or writing the file fails
	 */
	private static void gzipTo(InputStream instream, File outfile) throws IOException {
		// A null stream creates no output file at all.
		if (instream == null)
			return;

		byte[] buf = new byte[8192];
		int len;

		GZIPOutputStream out = null;
		try {
			out = new GZIPOutputStream(new FileOutputStream(outfile));
			while ((len = instream.read(buf)) > 0)
				out.write(buf, 0, len);
			// finish writes the gzip trailer; the stream is then closed quietly even if writing
			// failed.
			out.finish();
		} finally {
			CommonUtils.closeQuietly(out);
		}
	}


	/**
	 * Create a directory of files that have been gzipped
	 *
	 * @param path    the directory to place the contents
	 * @param entries a list of streams to write out
	 */
	private static boolean isInside(File base, File target) throws IOException {
		// Canonical paths resolve ".." and links before the prefix test.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops "/data/out" from matching a sibling like "/data/outer/x".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	static void writeAll(File path, List<NamedStream> entries) {
		for (NamedStream entry : entries) {
			InputStream in = null;
			try {
				File outfile = new File(path, entry.getName());
				// A null path is checked against the working directory. Entries resolving outside
				// it are skipped.
				if (!isInside(path != null ? path : new File(""), outfile)) {
					continue;
				}
				in = entry.openStream();
				if (in != null) {
					gzipTo(in, outfile);
				}
			} catch (IOException e) {
				// eat it
			} finally {
				CommonUtils.closeQuietly(in);
			}
		}
	}


}
