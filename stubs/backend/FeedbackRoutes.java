// Stand-in for the app's backend: feedback endpoints (policy list, feedback per policy with its
// periods, cycles and messages, heatmap per message) and mileage per policy.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class FeedbackRoutes {

    private static final double METERS_PER_MILE = 1609.34;

    private FeedbackRoutes() {
    }

    static boolean route(BackendServer.Call call, BackendStore store) {
        if (call.is("GET", "feedback/user/policy")) policyList(call, store);
        else if (call.is("GET", "feedback/messages/*/heatmap")) heatmap(call, store);
        else if (call.is("GET", "feedback/*")) feedback(call, store);
        else if (call.is("GET", "mileage/api/v1/MileageApp/*")) mileage(call, store);
        else return false;
        return true;
    }

    private static String holderName(BackendStore store, String policyNumber) {
        for (JsonObject account : store.accounts) {
            for (JsonElement link : account.getAsJsonArray("policies")) {
                if (link.getAsJsonObject().get("policyNumber").getAsString().equals(policyNumber)
                        && link.getAsJsonObject().get("isOwner").getAsBoolean()) {
                    return account.get("displayName").getAsString();
                }
            }
        }
        return "";
    }

    private static void policyList(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonArray answer = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("policies")) {
            JsonObject link = element.getAsJsonObject();
            JsonObject policy = store.policies.get(link.get("policyNumber").getAsString());
            JsonObject entry = new JsonObject();
            entry.addProperty("policyNumber", policy.get("policyNumber").getAsString());
            entry.addProperty("startDate", BackendStore.reformat(policy.get("start").getAsString(), BackendStore.MILLIS_OFFSET));
            entry.addProperty("endDate", BackendStore.reformat(policy.get("end").getAsString(), BackendStore.MILLIS_OFFSET));
            entry.addProperty("status", store.statusOf(policy));
            entry.addProperty("policyHolder", holderName(store, policy.get("policyNumber").getAsString()));
            entry.addProperty("isOwner", link.get("isOwner").getAsBoolean());
            entry.addProperty("policyDeviceType", policy.get("policyDeviceType").getAsInt());
            entry.addProperty("journeyRecordingEnabled", policy.get("journeyRecordingEnabled").getAsBoolean());
            answer.add(entry);
        }
        call.json(200, answer);
    }

    /** Miles of the account's uploaded journeys on a policy that started within [from, to). */
    private static double uploadedMiles(BackendStore store, String policyNumber, long from, long to) {
        double meters = 0;
        for (BackendStore.Journey journey : store.journeys) {
            if (journey.policyNumber.equals(policyNumber) && journey.deviceId > 0
                    && journey.startedAt >= from && journey.startedAt < to) {
                meters += journey.distance;
            }
        }
        return meters / METERS_PER_MILE;
    }

    private static void feedback(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject link = store.linkOf(account, call.segment(1));
        JsonObject policy = store.policies.get(link.get("policyNumber").getAsString());
        String policyNumber = policy.get("policyNumber").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("policyNumber", policyNumber);
        answer.addProperty("firstName", account.get("firstName").getAsString());
        answer.addProperty("surname", account.get("surname").getAsString());
        // 0 marks the policy holder; another driver gets their own customer number.
        answer.addProperty("customerNumber", link.get("isOwner").getAsBoolean() ? 0 : account.get("customerNumber").getAsInt());
        answer.add("externalCustomerId", JsonNull.INSTANCE);
        answer.addProperty("status", store.statusOf(policy));
        answer.addProperty("start", policy.get("start").getAsString());
        answer.addProperty("end", policy.get("end").getAsString());
        int beaconId = policy.get("beaconId").getAsInt();
        answer.addProperty("beacon", beaconId > 0 ? String.valueOf(beaconId) : "");
        BackendStore.Device device = store.latestDeviceOf(policyNumber);
        String lastSeen = null;
        if (device != null && device.lastHeartbeat != null && device.lastHeartbeat.has("BeaconLastSeen")) {
            try {
                lastSeen = BackendStore.reformat(device.lastHeartbeat.get("BeaconLastSeen").getAsString(), BackendStore.SECONDS_UTC);
            } catch (RuntimeException unreadable) {
                lastSeen = BackendStore.iso(device.lastHeartbeatAt, BackendStore.SECONDS_UTC);
            }
        }
        answer.addProperty("deviceLastSeen", lastSeen);
        answer.addProperty("deviceId", device == null ? 0 : device.id);
        answer.addProperty("policyDeviceType", policy.get("policyDeviceType").getAsInt());
        answer.addProperty("journeyRecordingEnabled", policy.get("journeyRecordingEnabled").getAsBoolean());
        answer.add("adjustmentProfilePeriodBounds", policy.get("adjustmentProfilePeriodBounds").deepCopy());
        JsonArray periods = policy.getAsJsonArray("policyPeriods").deepCopy();
        for (JsonElement period : periods) {
            for (JsonElement review : period.getAsJsonObject().getAsJsonArray("reviewPeriods")) {
                for (JsonElement cycleElement : review.getAsJsonObject().getAsJsonArray("cycles")) {
                    JsonObject cycle = cycleElement.getAsJsonObject();
                    double miles = cycle.get("milesDriven").getAsDouble() + uploadedMiles(store, policyNumber,
                            BackendStore.millis(cycle.get("from").getAsString()), BackendStore.millis(cycle.get("to").getAsString()));
                    cycle.addProperty("milesDriven", Math.round(miles * 10) / 10.0);
                }
            }
        }
        answer.add("policyPeriods", periods);
        call.json(200, answer);
    }

    private static void heatmap(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        String messageId = call.segment(2);
        for (JsonElement link : account.getAsJsonArray("policies")) {
            JsonObject policy = store.policies.get(link.getAsJsonObject().get("policyNumber").getAsString());
            for (JsonElement period : policy.getAsJsonArray("policyPeriods")) {
                for (JsonElement review : period.getAsJsonObject().getAsJsonArray("reviewPeriods")) {
                    for (JsonElement cycle : review.getAsJsonObject().getAsJsonArray("cycles")) {
                        for (JsonElement message : cycle.getAsJsonObject().getAsJsonArray("messages")) {
                            if (message.getAsJsonObject().get("id").getAsString().equals(messageId)) {
                                JsonArray points = store.heatmaps.get(messageId);
                                if (!message.getAsJsonObject().get("isHeatmapAvailable").getAsBoolean() || points == null) {
                                    throw new BackendServer.HttpError(404, "No heatmap for message " + messageId);
                                }
                                call.json(200, points);
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new BackendServer.HttpError(404, "Unknown message " + messageId);
    }

    /**
     * Mileage of a policy: the miles before the app's journeys plus the uploaded ones, projected
     * over the policy term and compared with the declared and the maximum mileage.
     */
    private static void mileage(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject policy = store.policyOf(account, call.segment(4));
        JsonObject mileage = policy.getAsJsonObject("mileage");
        long start = BackendStore.millis(policy.get("start").getAsString());
        long end = BackendStore.millis(policy.get("end").getAsString());
        long now = Math.min(System.currentTimeMillis(), end);
        int declared = mileage.get("currentDeclaredMileage").getAsInt();
        int maximum = mileage.get("maximumPurchaseMiles").getAsInt();
        int minimumPurchase = mileage.get("minimumPurchaseMiles").getAsInt();
        int actual = (int) Math.round(mileage.get("mileageBeforeJourneys").getAsDouble()
                + uploadedMiles(store, policy.get("policyNumber").getAsString(), start, end));
        double elapsed = Math.max(BackendStore.DAY, now - start) / (double) (end - start);
        double projected = Math.round(actual / elapsed * 10) / 10.0;
        boolean ended = now >= end;
        int status;
        if (actual > maximum) status = ended ? 7 : 6;
        else if (actual > declared) status = ended ? 5 : 4;
        else if (now - start < 30 * BackendStore.DAY) status = 2;
        else if (projected > declared) status = 3;
        else status = 1;
        Integer recommended = null;
        if (projected > declared) {
            int shortfall = (int) (Math.ceil((projected - declared) / 100.0) * 100);
            recommended = Math.max(minimumPurchase, shortfall);
        }
        boolean withinCap = recommended != null && declared + recommended <= maximum;
        JsonObject answer = new JsonObject();
        answer.addProperty("policyNumber", policy.get("policyNumber").getAsString());
        answer.addProperty("currency", mileage.get("currency").getAsString());
        answer.addProperty("pricePerMile", mileage.get("pricePerMile").getAsDouble());
        answer.addProperty("currentDeclaredMileage", declared);
        answer.addProperty("projectedMileage", projected);
        answer.addProperty("actualMileage", actual);
        answer.addProperty("recommendedPurchaseMiles", recommended);
        answer.addProperty("status", status);
        answer.addProperty("minimumPurchaseMiles", minimumPurchase);
        answer.addProperty("maximumPurchaseMiles", maximum);
        answer.addProperty("adminFee", mileage.get("adminFee").getAsInt());
        answer.addProperty("canQuote", withinCap && !ended);
        // Quote reason: 0 none, 1 the purchase would pass the underwriting cap.
        answer.addProperty("quoteReason", recommended != null && !withinCap ? 1 : 0);
        call.json(200, answer);
    }
}
