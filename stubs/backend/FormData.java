// Stand-in for the app's backend: reads the multipart and url-encoded form bodies the app's
// clients post.
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class FormData {

    /** One part of a multipart body: its file name (if any) and its bytes. */
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"?([^\";\r\n]*)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";\r\n]*)\"?");

    private FormData() {
    }

    /** The parts of a multipart body by name. Without a boundary in the header, the body's first line gives it. */
    static Map<String, Part> multipart(BackendServer.Call call) {
        String contentType = call.header("Content-Type");
        Matcher boundaryMatch = contentType == null ? null : BOUNDARY.matcher(contentType);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String boundary;
        if (boundaryMatch != null && boundaryMatch.find()) {
            boundary = boundaryMatch.group(1);
        } else if (body.startsWith("--") && body.indexOf("\r\n") > 2) {
            boundary = body.substring(2, body.indexOf("\r\n"));
        } else {
            throw new BackendServer.HttpError(400, "A multipart body is expected");
        }
        Map<String, Part> parts = new LinkedHashMap<>();
        String delimiter = "--" + boundary;
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length();
            if (body.startsWith("--", headersStart)) break;
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            int next = body.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = body.substring(headersStart, headersEnd);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            String partName = name.find() ? name.group(1) : null;
            String partFileName = fileName.find() ? fileName.group(1) : null;
            // Ktor's appendInput with only "filename=" in its Content-Disposition still names the part.
            if (partName == null) partName = "part" + parts.size();
            byte[] bytes = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(partName, new Part(partFileName, bytes));
            start = next + 2;
        }
        return parts;
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> urlEncoded(BackendServer.Call call) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : call.bodyText().split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The entries of a zip archive by name, each read as text. */
    static Map<String, String> zipEntries(byte[] zip) {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory()) entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException notAZip) {
            throw new BackendServer.HttpError(400, "The sensor data is not a zip archive");
        }
        return entries;
    }
}
