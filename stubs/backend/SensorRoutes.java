// Stand-in for the app's backend: sensor endpoints (device registration, heartbeats, sensor
// re-activation, beacons, device logs, BLE data, journey upload, journey list and positions).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class SensorRoutes {

    private SensorRoutes() {
    }

    static boolean route(BackendServer.Call call, BackendStore store) {
        if (call.is("POST", "sensor/devices")) registerDevice(call, store);
        else if (call.is("GET", "sensor/policies/*/beacon")) registeredBeacon(call, store);
        else if (call.is("POST", "sensor/policies/*/beacons/*")) registerBeacon(call, store);
        else if (call.is("POST", "sensor/heartbeat")) heartbeat(call, store);
        else if (call.is("POST", "sensor/activated")) sensorActivated(call, store);
        else if (call.is("POST", "sensor/devicelog")) deviceLog(call, store);
        else if (call.is("POST", "sensor/beaconfailedtoconnect")) newBeaconRequest(call, store);
        else if (call.is("POST", "sensor/blejourney")) bleJourney(call, store);
        else if (call.is("POST", "sensor/journeys")) uploadJourney(call, store);
        else if (call.is("GET", "sensor/journeys/*")) journeyList(call, store);
        else if (call.is("GET", "sensor/journeys/*/positions")) positions(call, store);
        else return false;
        return true;
    }

    /** The account's device the request names (header DeviceId or the given value); 409 "Invalid device" otherwise. */
    private static BackendStore.Device device(BackendStore store, JsonObject account, String deviceId) {
        BackendStore.Device device = deviceId == null ? null : store.deviceOf(account, deviceId);
        if (device == null) throw new BackendServer.HttpError(409, "Invalid device");
        return device;
    }

    private static void registerDevice(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject registration = call.jsonBody();
        JsonObject policy = store.policyOf(account, registration.get("policy").getAsString());
        BackendStore.Device device = store.registerDevice(account, registration);
        JsonObject answer = new JsonObject();
        answer.addProperty("DeviceId", device.id);
        answer.addProperty("BeaconId", policy.get("beaconId").getAsInt());
        long lastSeen = device.lastHeartbeat != null && device.lastHeartbeat.has("BeaconLastSeen")
                ? safeMillis(device.lastHeartbeat.get("BeaconLastSeen").getAsString(), device.lastHeartbeatAt)
                : System.currentTimeMillis();
        answer.addProperty("BeaconLastSeen", BackendStore.iso(lastSeen, BackendStore.MILLIS_UTC));
        call.json(200, answer);
    }

    private static long safeMillis(String time, long fallback) {
        try {
            return BackendStore.millis(time);
        } catch (RuntimeException unreadable) {
            return fallback;
        }
    }

    private static void registeredBeacon(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("BeaconId", store.policyOf(account, call.segment(2)).get("beaconId").getAsInt());
        call.json(200, answer);
    }

    private static void registerBeacon(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject policy = store.policyOf(account, call.segment(2));
        int beaconId;
        try {
            beaconId = Integer.parseInt(call.segment(4));
        } catch (NumberFormatException e) {
            throw new BackendServer.HttpError(400, "A beacon id is a number");
        }
        if (beaconId <= 0) throw new BackendServer.HttpError(400, "A beacon id is a positive number");
        String reason = store.inactiveReason(policy);
        if (reason != null) throw new BackendServer.HttpError(409, reason);
        for (JsonObject other : store.policies.values()) {
            if (other != policy && other.get("beaconId").getAsInt() == beaconId) {
                throw new BackendServer.HttpError(409, "Beacon registered to another policy");
            }
        }
        policy.addProperty("beaconId", beaconId);
        call.text(200, "");
    }

    private static void heartbeat(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject heartbeat = call.jsonBody();
        if ("-1".equals(call.header("DeviceId"))) {
            // A phone with no device registered (its user records no journeys, or the registration is under way)
            // reports all the same: the heartbeat is kept with the account.
            account.add("lastHeartbeat", heartbeat);
            call.text(200, "");
            return;
        }
        BackendStore.Device device = device(store, account, call.header("DeviceId"));
        if (heartbeat.has("DeviceId") && heartbeat.get("DeviceId").getAsInt() != device.id) {
            throw new BackendServer.HttpError(400, "The heartbeat names another device");
        }
        device.lastHeartbeat = heartbeat;
        device.lastHeartbeatAt = System.currentTimeMillis();
        call.text(200, "");
    }

    private static void sensorActivated(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject body = call.jsonBody();
        store.policyOf(account, body.get("PolicyNumber").getAsString());
        BackendStore.Device device = device(store, account, body.get("DeviceId").getAsString());
        device.sensorActive = true;
        device.sensorActivatedAt = System.currentTimeMillis();
        call.text(200, "");
    }

    private static void deviceLog(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        BackendStore.Device device = device(store, account, call.header("DeviceId"));
        Map<String, FormData.Part> parts = FormData.multipart(call);
        FormData.Part logFile = parts.get("logFileData");
        FormData.Part details = parts.get("devicelog");
        if (logFile == null || details == null) throw new BackendServer.HttpError(400, "logFileData and devicelog are required");
        JsonObject about = JsonParser.parseString(details.text()).getAsJsonObject();
        if (about.get("DeviceId").getAsInt() != device.id) throw new BackendServer.HttpError(400, "The log names another device");
        JsonObject entry = new JsonObject();
        entry.addProperty("deviceId", device.id);
        entry.addProperty("policyNumber", about.get("PolicyNumber").getAsString());
        entry.addProperty("fileName", logFile.fileName);
        entry.addProperty("bytes", logFile.bytes.length);
        entry.addProperty("receivedAt", BackendStore.iso(System.currentTimeMillis(), BackendStore.MILLIS_UTC));
        store.deviceLogs.add(entry);
        call.text(200, "");
    }

    private static void newBeaconRequest(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject request = call.jsonBody();
        store.policyOf(account, request.get("PolicyNumber").getAsString());
        device(store, account, request.get("DeviceId").getAsString());
        for (JsonObject earlier : store.newBeaconRequests) {
            // A repeat of a pending request is taken as the same request.
            if (earlier.get("PolicyNumber").getAsString().equals(request.get("PolicyNumber").getAsString())
                    && earlier.get("BeaconId").getAsInt() == request.get("BeaconId").getAsInt()) {
                call.text(200, "");
                return;
            }
        }
        store.newBeaconRequests.add(request);
        store.send(account.get("email").getAsString(), "New beacon", "A new beacon is on its way for policy "
                + request.get("PolicyNumber").getAsString());
        call.text(200, "");
    }

    private static void bleJourney(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        Map<String, FormData.Part> parts = FormData.multipart(call);
        FormData.Part data = parts.get("bledata");
        FormData.Part metadata = parts.get("blemetadata");
        if (data == null || metadata == null) throw new BackendServer.HttpError(400, "bledata and blemetadata are required");
        JsonObject about = JsonParser.parseString(metadata.text()).getAsJsonObject();
        JsonObject policy = store.policyOf(account, about.get("policyNumber").getAsString());
        device(store, account, about.get("deviceId").getAsString());
        int registered = policy.get("beaconId").getAsInt();
        if (registered > 0 && registered != about.get("beaconId").getAsInt()) {
            throw new BackendServer.HttpError(409, "Beacon not registered to this policy");
        }
        JsonObject entry = about.deepCopy();
        entry.addProperty("fileName", data.fileName);
        entry.addProperty("files", FormData.zipEntries(data.bytes).size());
        entry.addProperty("receivedAt", BackendStore.iso(System.currentTimeMillis(), BackendStore.MILLIS_UTC));
        store.bleUploads.add(entry);
        call.text(200, "");
    }

    private static void uploadJourney(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        BackendStore.Device device = device(store, account, call.header("DeviceId"));
        Map<String, FormData.Part> parts = FormData.multipart(call);
        FormData.Part sensorData = parts.get("sensorData");
        FormData.Part jsonData = parts.get("jsonData");
        if (sensorData == null || jsonData == null) throw new BackendServer.HttpError(400, "sensorData and jsonData are required");
        JsonObject about = JsonParser.parseString(jsonData.text()).getAsJsonObject();
        String policyNumber = about.get("policyNumber").getAsString();
        JsonObject policy = store.policyOf(account, policyNumber);
        String reason = store.inactiveReason(policy);
        if (reason != null) throw new BackendServer.HttpError(409, reason);
        long startedAt = BackendStore.millis(about.get("startedAt").getAsString());
        for (BackendStore.Journey known : store.journeys) {
            if (known.deviceId == device.id && known.startedAt == startedAt) {
                throw new BackendServer.HttpError(409, "Journey already uploaded");
            }
        }
        BackendStore.Journey journey = new BackendStore.Journey();
        journey.email = account.get("email").getAsString();
        journey.deviceId = device.id;
        journey.policyNumber = policyNumber;
        journey.deviceJourneyId = text(about, "deviceJourneyId");
        journey.startedAt = startedAt;
        journey.endedAt = BackendStore.millis(about.get("endedAt").getAsString());
        journey.createdOn = System.currentTimeMillis();
        journey.distance = about.get("distance").getAsDouble();
        journey.manualCategorisation = text(about, "manualCategorisation");
        journey.autoStopped = about.has("autoStopped") && !about.get("autoStopped").isJsonNull()
                ? about.get("autoStopped").getAsBoolean() : null;
        journey.wakeTrigger = text(about, "wakeTrigger");
        for (Map.Entry<String, String> entry : FormData.zipEntries(sensorData.bytes).entrySet()) {
            if (entry.getKey().startsWith("waypoints") && entry.getKey().endsWith(".csv")) {
                journey.positions.addAll(waypoints(entry.getValue()));
            }
        }
        store.addJourney(journey);
        JsonObject answer = new JsonObject();
        answer.addProperty("JourneyId", journey.journeyId);
        call.json(200, answer);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Rows of a waypoints CSV file (header "date,lat,lon,...") as time, latitude and longitude. */
    private static List<String[]> waypoints(String csv) {
        String[] lines = csv.split("\r?\n");
        List<String> header = Arrays.asList(lines[0].trim().split(","));
        int date = header.indexOf("date");
        int lat = header.indexOf("lat");
        int lon = header.indexOf("lon");
        List<String[]> rows = new java.util.ArrayList<>();
        if (date < 0 || lat < 0 || lon < 0) return rows;
        for (int i = 1; i < lines.length; i++) {
            String[] values = lines[i].trim().split(",");
            if (values.length > Math.max(date, Math.max(lat, lon))) {
                rows.add(new String[] {values[date], values[lat], values[lon]});
            }
        }
        return rows;
    }

    private static void journeyList(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        String policyNumber = store.linkOf(account, call.segment(2)).get("policyNumber").getAsString();
        JsonArray answer = new JsonArray();
        for (BackendStore.Journey journey : store.journeys) {
            if (!journey.policyNumber.equals(policyNumber) || !journey.email.equalsIgnoreCase(account.get("email").getAsString())) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("DeviceId", journey.deviceId);
            entry.addProperty("StartedAt", BackendStore.iso(journey.startedAt, BackendStore.MILLIS_UTC));
            entry.addProperty("EndedAt", BackendStore.iso(journey.endedAt, BackendStore.MILLIS_UTC));
            entry.addProperty("PolicyNumber", journey.policyNumber);
            entry.addProperty("Distance", journey.distance);
            entry.addProperty("ManualCategorisation", journey.manualCategorisation);
            entry.addProperty("CreatedOn", BackendStore.iso(journey.createdOn, BackendStore.MILLIS_UTC));
            entry.addProperty("AutoStopped", journey.autoStopped);
            entry.addProperty("JourneyId", journey.journeyId);
            entry.addProperty("ProcessingStatus", journey.processingStatus);
            answer.add(entry);
        }
        call.json(200, answer);
    }

    private static void positions(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        BackendStore.Journey journey = store.journeyById(call.segment(2));
        if (journey == null || !journey.email.equalsIgnoreCase(account.get("email").getAsString())) {
            throw new BackendServer.HttpError(404, "Unknown journey");
        }
        JsonArray answer = new JsonArray();
        for (String[] position : journey.positions) {
            JsonObject point = new JsonObject();
            point.addProperty("TimeStamp", position[0]);
            point.addProperty("Lat", position[1]);
            point.addProperty("Long", position[2]);
            answer.add(point);
        }
        call.json(200, answer);
    }
}
