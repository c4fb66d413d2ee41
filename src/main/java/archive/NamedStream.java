package archive;

import java.io.InputStream;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

/**
 * A stream that has an associated entry name.
 */
interface NamedStream {
	String getName();

	/**
	 * GzipWriter skips an entry when this returns null.
	 */
	InputStream openStream();

	CrashlyticsReport.FilesPayload.File getMetadata();
}
