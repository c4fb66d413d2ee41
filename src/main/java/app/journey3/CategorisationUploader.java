package app.journey3;

import com.daldevo.sensor.services.ManualCategorisation;

import java.io.InputStream;

import coroutines.Continuation;

public interface CategorisationUploader {
    /**
     * Returns Object. The Continuation is always the last argument, after the file details and the
     * bypassOffline flag.
     */
    Object upload(int position, String text, ManualCategorisation selection,
                  InputStream payloadStream, String fileType,
                  boolean bypassOffline,
                  String filePath, Continuation continuation);
}
