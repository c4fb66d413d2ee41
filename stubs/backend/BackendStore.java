// Stand-in for the app's backend: the data the stand-in holds (accounts, policies, devices,
// journeys, requests), loaded from seed.json and changed by the requests it serves.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendStore {

    static final String SECONDS_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    static final String MILLIS_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    static final String MILLIS_OFFSET = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    static final long DAY = 24L * 60 * 60 * 1000;

    private static final Pattern RELATIVE_TIME = Pattern.compile("([+-])(\\d+)([dhm])");

    static final class Device {
        int id;
        String email;
        String policyNumber;
        String appUniqueId;
        JsonObject registration;
        JsonObject lastHeartbeat;
        long lastHeartbeatAt;
        boolean sensorActive = true;
        long sensorActivatedAt;
    }

    static final class Journey {
        String journeyId;
        String deviceJourneyId;
        int deviceId;
        String email;
        String policyNumber;
        long startedAt;
        long endedAt;
        long createdOn;
        double distance;
        String manualCategorisation;
        Boolean autoStopped;
        String wakeTrigger;
        List<String[]> positions = new ArrayList<>();
        int processingStatus;
    }

    static final class Activation {
        String email;
        String password;
        String mobile;
        String code;
        long expiresAt;
    }

    final long now = System.currentTimeMillis();
    final List<JsonObject> accounts = new ArrayList<>();
    final Map<String, JsonObject> policies = new LinkedHashMap<>();
    final Map<String, JsonArray> heatmaps = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Journey> journeys = new ArrayList<>();
    final Map<String, String> resetTokens = new LinkedHashMap<>();
    final Map<String, Activation> activations = new LinkedHashMap<>();
    final Map<String, JsonObject> invitations = new LinkedHashMap<>();
    final List<JsonObject> deviceLogs = new ArrayList<>();
    final List<JsonObject> bleUploads = new ArrayList<>();
    final List<JsonObject> newBeaconRequests = new ArrayList<>();
    private final List<BackendServer.OutgoingMessage> outbox = new ArrayList<>();
    private int nextDeviceId = 1;
    private int nextJourneyNumber = 1;

    BackendStore(Path seedFile) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in's seed " + seedFile.toAbsolutePath(), e);
        }
        seed = resolveTimes(seed).getAsJsonObject();
        seed.getAsJsonArray("accounts").forEach(account -> accounts.add(account.getAsJsonObject()));
        seed.getAsJsonArray("policies").forEach(policy ->
                policies.put(policy.getAsJsonObject().get("policyNumber").getAsString(), policy.getAsJsonObject()));
        seed.getAsJsonObject("heatmaps").entrySet().forEach(entry ->
                heatmaps.put(entry.getKey(), entry.getValue().getAsJsonArray()));
        for (JsonElement element : seed.getAsJsonArray("journeys")) {
            JsonObject seeded = element.getAsJsonObject();
            Journey journey = new Journey();
            journey.email = seeded.get("email").getAsString();
            journey.deviceId = seeded.get("deviceId").getAsInt();
            journey.policyNumber = seeded.get("policyNumber").getAsString();
            journey.startedAt = millis(seeded.get("startedAt").getAsString());
            journey.endedAt = millis(seeded.get("endedAt").getAsString());
            journey.createdOn = journey.endedAt;
            journey.distance = seeded.get("distance").getAsDouble();
            journey.manualCategorisation = seeded.get("manualCategorisation").getAsString();
            journey.autoStopped = seeded.get("autoStopped").getAsBoolean();
            for (JsonElement position : seeded.getAsJsonArray("positions")) {
                JsonObject point = position.getAsJsonObject();
                journey.positions.add(new String[] {
                        iso(millis(point.get("TimeStamp").getAsString()), MILLIS_UTC),
                        point.get("Lat").getAsString(), point.get("Long").getAsString()});
            }
            addJourney(journey);
        }
    }

    // ----- accounts

    JsonObject accountByEmail(String email) {
        for (JsonObject account : accounts) {
            if (account.get("email").getAsString().equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    /** The account whose e-mail and password the Authorization header carries; 401 otherwise. */
    JsonObject authenticate(BackendServer.Call call) {
        String[] credentials = call.credentials();
        JsonObject account = credentials == null ? null : accountByEmail(credentials[0]);
        if (account == null || !account.get("activated").getAsBoolean()
                || account.get("password").isJsonNull()
                || !account.get("password").getAsString().equals(credentials[1])) {
            throw new BackendServer.HttpError(401, "Authorization has been denied for this request.");
        }
        return account;
    }

    static boolean isPasswordComplex(String password) {
        return password != null && password.matches("^(?=.*[0-9])(?=.*[a-zA-Z]).{8,256}$");
    }

    /** The account's link to a policy ({policyNumber, isOwner}); 403 when the account has none. */
    JsonObject linkOf(JsonObject account, String policyNumber) {
        for (JsonElement link : account.getAsJsonArray("policies")) {
            if (link.getAsJsonObject().get("policyNumber").getAsString().equalsIgnoreCase(policyNumber)) {
                return link.getAsJsonObject();
            }
        }
        throw new BackendServer.HttpError(403, "Policy " + policyNumber + " is not held by this account");
    }

    JsonObject policyOf(JsonObject account, String policyNumber) {
        return policies.get(linkOf(account, policyNumber).get("policyNumber").getAsString());
    }

    /** Status of a policy now: a policy whose end has passed counts as inactive (2). */
    int statusOf(JsonObject policy) {
        int status = policy.get("status").getAsInt();
        return status == 1 && millis(policy.get("end").getAsString()) <= System.currentTimeMillis() ? 2 : status;
    }

    /** The 409 text for a policy that cannot take sensor data, or null when it can. */
    String inactiveReason(JsonObject policy) {
        if (policy.get("status").getAsInt() != 1) return "Policy not active";
        if (millis(policy.get("end").getAsString()) <= System.currentTimeMillis()) return "Policy lapsed";
        return null;
    }

    // ----- devices and journeys

    Device registerDevice(JsonObject account, JsonObject registration) {
        String appUniqueId = registration.has("appUniqueId") ? registration.get("appUniqueId").getAsString() : "";
        String email = account.get("email").getAsString();
        Device device = null;
        for (Device known : devices.values()) {
            if (known.email.equalsIgnoreCase(email) && known.appUniqueId.equals(appUniqueId) && !appUniqueId.isEmpty()) {
                device = known;
            }
        }
        if (device == null) {
            device = new Device();
            device.id = nextDeviceId++;
            device.email = email;
            device.appUniqueId = appUniqueId;
            devices.put(device.id, device);
        }
        device.policyNumber = registration.get("policy").getAsString();
        device.registration = registration;
        return device;
    }

    /** The account's device named by the DeviceId value; null when it is not one of the account's. */
    Device deviceOf(JsonObject account, String deviceId) {
        try {
            Device device = devices.get(Integer.parseInt(deviceId.trim()));
            return device != null && device.email.equalsIgnoreCase(account.get("email").getAsString()) ? device : null;
        } catch (RuntimeException notANumber) {
            return null;
        }
    }

    Device latestDeviceOf(String policyNumber) {
        Device latest = null;
        for (Device device : devices.values()) {
            if (device.policyNumber.equalsIgnoreCase(policyNumber)) latest = device;
        }
        return latest;
    }

    void addJourney(Journey journey) {
        journey.journeyId = String.format(Locale.ROOT, "J%06d", nextJourneyNumber++);
        // Scoring needs a route: a journey without two positions fails processing.
        journey.processingStatus = journey.positions.size() >= 2 ? 3 : 2;
        journeys.add(journey);
    }

    Journey journeyById(String journeyId) {
        for (Journey journey : journeys) {
            if (journey.journeyId.equals(journeyId)) return journey;
        }
        return null;
    }

    // ----- messages sent

    void send(String recipient, String subject, String text) {
        outbox.add(new BackendServer.OutgoingMessage(recipient, subject, text));
        System.out.println("[backend stand-in] to " + recipient + ": " + subject + ": " + text);
    }

    List<BackendServer.OutgoingMessage> outbox() {
        synchronized (this) {
            return Collections.unmodifiableList(new ArrayList<>(outbox));
        }
    }

    // ----- times

    static String iso(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static long millis(String isoTime) {
        try {
            return Instant.parse(isoTime).toEpochMilli();
        } catch (RuntimeException notInstant) {
            return OffsetDateTime.parse(isoTime).toInstant().toEpochMilli();
        }
    }

    /** Reformats a stored time for a client that reads another pattern. */
    static String reformat(String isoTime, String pattern) {
        return iso(millis(isoTime), pattern);
    }

    /** Turns every "now", "now-120d" or "now-2d+25m" of the seed into a UTC time. */
    private JsonElement resolveTimes(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject resolved = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> resolved.add(entry.getKey(), resolveTimes(entry.getValue())));
            return resolved;
        }
        if (element.isJsonArray()) {
            JsonArray resolved = new JsonArray();
            element.getAsJsonArray().forEach(item -> resolved.add(resolveTimes(item)));
            return resolved;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("now")) {
            long time = now;
            Matcher matcher = RELATIVE_TIME.matcher(element.getAsString().substring(3));
            while (matcher.find()) {
                long unit = matcher.group(3).equals("d") ? DAY : matcher.group(3).equals("h") ? 3_600_000L : 60_000L;
                time += (matcher.group(1).equals("-") ? -1 : 1) * Long.parseLong(matcher.group(2)) * unit;
            }
            return new JsonPrimitive(iso(time, SECONDS_UTC));
        }
        return element;
    }
}
