// Stand-in for the app's backend: account endpoints (policies of an account, vehicles, password
// reset, e-mail and password changes, activation with a one-time code, other drivers and
// invitations).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class CustomerRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long ACTIVATION_CODE_LIFETIME = 10 * 60 * 1000L;

    private CustomerRoutes() {
    }

    static boolean route(BackendServer.Call call, BackendStore store) {
        if (call.is("GET", "customer/AppPolicies")) appPolicies(call, store);
        else if (call.is("GET", "vehicle/api/customer/vehicleDetails")) vehicles(call, store);
        else if (call.is("POST", "customer/resetpassword")) requestReset(call, store);
        else if (call.is("GET", "customer/resetpassword/*")) resetDetails(call, store);
        else if (call.is("POST", "customer/resetpassword/*")) resetPassword(call, store);
        else if (call.is("PUT", "customer/user/*/email")) changeEmail(call, store);
        else if (call.is("PUT", "customer/user/*/password")) changePassword(call, store);
        else if (call.is("POST", "api/initaccountactivation")) initActivation(call, store);
        else if (call.is("POST", "api/completeaccountactivation")) completeActivation(call, store);
        else if (call.is("POST", "customer/user")) createUser(call, store);
        else if (call.is("POST", "customer/invitation/associate")) associate(call, store);
        else if (call.is("GET", "customer/invitation/*")) invitation(call, store);
        else if (call.is("POST", "customer/policy/*/invitation")) resendOnboarding(call, store);
        else if (call.is("GET", "customer/policy/*/otherDrivers")) otherDrivers(call, store);
        else if (call.is("POST", "customer/InviteOtherDriver")) inviteOtherDriver(call, store);
        else return false;
        return true;
    }

    private static void appPolicies(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        String userEmail = call.query.get("userEmail");
        if (userEmail != null && !userEmail.equalsIgnoreCase(account.get("email").getAsString())) {
            throw new BackendServer.HttpError(403, "Policies of another user were asked for");
        }
        JsonArray appPolicies = new JsonArray();
        for (JsonElement link : account.getAsJsonArray("policies")) {
            JsonObject policy = new JsonObject();
            policy.addProperty("policyNumber", link.getAsJsonObject().get("policyNumber").getAsString());
            policy.addProperty("isOwner", link.getAsJsonObject().get("isOwner").getAsBoolean());
            appPolicies.add(policy);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("displayName", account.get("displayName").getAsString());
        answer.add("appPolicies", appPolicies);
        answer.add("partnerName", account.get("partnerName"));
        call.json(200, answer);
    }

    private static void vehicles(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonArray answer = new JsonArray();
        for (JsonElement link : account.getAsJsonArray("policies")) {
            String policyNumber = link.getAsJsonObject().get("policyNumber").getAsString();
            for (JsonElement vehicle : store.policies.get(policyNumber).getAsJsonArray("vehicles")) {
                JsonObject entry = vehicle.getAsJsonObject().deepCopy();
                entry.addProperty("policyNumber", policyNumber);
                answer.add(entry);
            }
        }
        call.json(200, answer);
    }

    private static void requestReset(BackendServer.Call call, BackendStore store) {
        String email = call.jsonBody().get("email").getAsString();
        JsonObject account = store.accountByEmail(email);
        if (account == null || !account.get("activated").getAsBoolean()) {
            throw new BackendServer.HttpError(404, "No account for this email address");
        }
        String token = UUID.randomUUID().toString();
        store.resetTokens.put(token, account.get("email").getAsString());
        store.send(email, "Reset your password", "resetpassword/" + token);
        call.text(200, "");
    }

    private static String resetEmail(BackendServer.Call call, BackendStore store) {
        String email = store.resetTokens.get(call.segment(2));
        if (email == null) throw new BackendServer.HttpError(404, "Unknown or used password reset");
        return email;
    }

    private static void resetDetails(BackendServer.Call call, BackendStore store) {
        JsonObject answer = new JsonObject();
        answer.addProperty("email", resetEmail(call, store));
        call.json(200, answer);
    }

    private static void resetPassword(BackendServer.Call call, BackendStore store) {
        String email = resetEmail(call, store);
        JsonObject body = call.jsonBody();
        if (!body.get("email").getAsString().equalsIgnoreCase(email)) {
            throw new BackendServer.HttpError(400, "The reset was asked for another email address");
        }
        String password = body.get("password").getAsString();
        if (!BackendStore.isPasswordComplex(password)) throw new BackendServer.HttpError(400, "Password not complex enough");
        store.accountByEmail(email).addProperty("password", password);
        store.resetTokens.remove(call.segment(2));
        call.text(200, "");
    }

    /** The signed-in account, which must be the one the path names. */
    private static JsonObject pathAccount(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        if (!account.get("email").getAsString().equalsIgnoreCase(call.segment(2))) {
            throw new BackendServer.HttpError(403, "Another user's account");
        }
        return account;
    }

    private static void changeEmail(BackendServer.Call call, BackendStore store) {
        JsonObject account = pathAccount(call, store);
        String newEmail = call.jsonBody().get("email").getAsString().trim();
        if (!newEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendServer.HttpError(400, "Invalid email address");
        JsonObject holder = store.accountByEmail(newEmail);
        if (holder != null && holder != account) throw new BackendServer.HttpError(409, "Account already exists for this email address");
        String oldEmail = account.get("email").getAsString();
        account.addProperty("email", newEmail);
        for (JsonObject policy : store.policies.values()) {
            for (JsonElement driver : policy.getAsJsonArray("otherDrivers")) {
                if (driver.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(oldEmail)) {
                    driver.getAsJsonObject().addProperty("email", newEmail);
                }
            }
        }
        for (BackendStore.Device device : store.devices.values()) {
            if (device.email.equalsIgnoreCase(oldEmail)) device.email = newEmail;
        }
        for (BackendStore.Journey journey : store.journeys) {
            if (journey.email.equalsIgnoreCase(oldEmail)) journey.email = newEmail;
        }
        call.text(200, "");
    }

    private static void changePassword(BackendServer.Call call, BackendStore store) {
        JsonObject account = pathAccount(call, store);
        JsonObject body = call.jsonBody();
        if (!body.get("existingPassword").getAsString().equals(account.get("password").getAsString())) {
            throw new BackendServer.HttpError(400, "The existing password is wrong");
        }
        String newPassword = body.get("newPassword").getAsString();
        if (!BackendStore.isPasswordComplex(newPassword)) throw new BackendServer.HttpError(400, "Password not complex enough");
        account.addProperty("password", newPassword);
        call.text(200, "");
    }

    private static JsonObject activationMessage(String message, int messageId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("messageId", messageId);
        return answer;
    }

    private static String digits(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[^0-9+]", "");
    }

    private static void initActivation(BackendServer.Call call, BackendStore store) {
        Map<String, String> form = FormData.urlEncoded(call);
        String email = form.getOrDefault("Email", "").trim();
        String password = form.getOrDefault("Password", "");
        String mobile = form.getOrDefault("Mobile", "");
        if (email.isEmpty() || password.isEmpty() || mobile.isEmpty()) {
            call.json(400, activationMessage("Email, password and mobile number are required", 3));
            return;
        }
        JsonObject account = store.accountByEmail(email);
        if (account != null && account.get("activated").getAsBoolean()) {
            call.json(203, activationMessage("Account already exists for this email address", 1));
            return;
        }
        if (!BackendStore.isPasswordComplex(password)) {
            call.json(400, activationMessage("Password not complex enough", 2));
            return;
        }
        if (account == null || !digits(account.get("mobile").getAsString()).equals(digits(mobile))) {
            call.json(400, activationMessage("No policy holder with this email address and mobile number", 4));
            return;
        }
        BackendStore.Activation activation = new BackendStore.Activation();
        activation.email = account.get("email").getAsString();
        activation.password = password;
        activation.mobile = digits(mobile);
        activation.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        activation.expiresAt = System.currentTimeMillis() + ACTIVATION_CODE_LIFETIME;
        store.activations.put(activation.email.toLowerCase(Locale.ROOT), activation);
        store.send(mobile, "Activation code", activation.code);
        call.json(200, activationMessage("Activation code sent", 0));
    }

    private static void completeActivation(BackendServer.Call call, BackendStore store) {
        Map<String, String> form = FormData.urlEncoded(call);
        String email = form.getOrDefault("Email", "").trim();
        String code = form.getOrDefault("ActivationCode", "").trim();
        BackendStore.Activation activation = store.activations.get(email.toLowerCase(Locale.ROOT));
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email);
        answer.addProperty("mobile", form.getOrDefault("Mobile", ""));
        answer.addProperty("activationCode", code);
        int messageId;
        if (activation == null || !activation.mobile.equals(digits(form.get("Mobile")))
                || !activation.password.equals(form.get("Password"))) {
            messageId = 1;
        } else if (!activation.code.equals(code)) {
            messageId = 3;
        } else if (System.currentTimeMillis() > activation.expiresAt) {
            messageId = 5;
        } else {
            JsonObject account = store.accountByEmail(activation.email);
            account.addProperty("password", activation.password);
            account.addProperty("activated", true);
            store.activations.remove(email.toLowerCase(Locale.ROOT));
            messageId = 0;
        }
        answer.addProperty("messageId", messageId);
        call.json(messageId == 0 ? 200 : 400, answer);
    }

    private static JsonObject invitationOrFail(BackendStore store, String invitationId) {
        JsonObject invitation = store.invitations.get(invitationId);
        if (invitation == null) throw new BackendServer.HttpError(404, "Unknown invitation");
        return invitation;
    }

    /** Links the policy of an invitation to the account, and marks the driver as accepted. */
    private static void accept(BackendStore store, JsonObject invitation, JsonObject account) {
        String policyNumber = invitation.get("policyNumber").getAsString();
        boolean linked = false;
        for (JsonElement link : account.getAsJsonArray("policies")) {
            linked |= link.getAsJsonObject().get("policyNumber").getAsString().equals(policyNumber);
        }
        if (!linked) {
            JsonObject link = new JsonObject();
            link.addProperty("policyNumber", policyNumber);
            link.addProperty("isOwner", false);
            account.getAsJsonArray("policies").add(link);
        }
        for (JsonElement driver : store.policies.get(policyNumber).getAsJsonArray("otherDrivers")) {
            if (driver.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(invitation.get("email").getAsString())) {
                driver.getAsJsonObject().addProperty("status", "ACCEPTED");
                driver.getAsJsonObject().addProperty("lastUpdate", BackendStore.iso(System.currentTimeMillis(), BackendStore.SECONDS_UTC));
            }
        }
    }

    private static void createUser(BackendServer.Call call, BackendStore store) {
        JsonObject body = call.jsonBody();
        String email = body.get("email").getAsString().trim();
        if (store.accountByEmail(email) != null) throw new BackendServer.HttpError(400, "Account already exists for this email address");
        JsonObject invitation = store.invitations.get(body.get("id").getAsString());
        if (invitation == null || !invitation.get("email").getAsString().equalsIgnoreCase(email)) {
            throw new BackendServer.HttpError(400, "No invitation for this email address");
        }
        String password = body.get("password").getAsString();
        if (!BackendStore.isPasswordComplex(password)) throw new BackendServer.HttpError(400, "Password not complex enough");
        String name = body.get("name").getAsString();
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("displayName", name);
        account.addProperty("firstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
        account.addProperty("surname", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
        account.addProperty("mobile", "");
        account.addProperty("customerNumber", 50000 + store.accounts.size());
        account.addProperty("activated", true);
        account.addProperty("partnerName", "anwb");
        account.add("policies", new JsonArray());
        store.accounts.add(account);
        accept(store, invitation, account);
        call.text(201, "");
    }

    private static void associate(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        accept(store, invitationOrFail(store, call.jsonBody().get("invitation").getAsString()), account);
        call.text(200, "");
    }

    private static void invitation(BackendServer.Call call, BackendStore store) {
        call.json(200, invitationOrFail(store, call.segment(2)));
    }

    private static void resendOnboarding(BackendServer.Call call, BackendStore store) {
        String policyNumber = call.segment(2);
        if (!store.policies.containsKey(policyNumber)) throw new BackendServer.HttpError(404, "Unknown policy");
        int sent = 0;
        for (JsonObject account : store.accounts) {
            for (JsonElement link : account.getAsJsonArray("policies")) {
                if (link.getAsJsonObject().get("policyNumber").getAsString().equals(policyNumber)
                        && link.getAsJsonObject().get("isOwner").getAsBoolean()) {
                    store.send(account.get("email").getAsString(), "Welcome", "Set up the app for policy " + policyNumber);
                    sent++;
                }
            }
        }
        if (sent == 0) throw new BackendServer.HttpError(404, "The policy has no holder to send to");
        call.text(200, "");
    }

    private static void otherDrivers(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonArray answer = new JsonArray();
        for (JsonElement driver : store.policyOf(account, call.segment(2)).getAsJsonArray("otherDrivers")) {
            JsonObject entry = driver.getAsJsonObject().deepCopy();
            entry.addProperty("lastUpdate", BackendStore.reformat(entry.get("lastUpdate").getAsString(), BackendStore.MILLIS_UTC));
            answer.add(entry);
        }
        call.json(200, answer);
    }

    private static void inviteOtherDriver(BackendServer.Call call, BackendStore store) {
        JsonObject account = store.authenticate(call);
        JsonObject body = call.jsonBody();
        String invited = body.get("InvitedUserEmailAddress").getAsString().trim();
        String policyNumber = body.get("PolicyNumber").getAsString();
        if (!body.get("InvitingUserEmailAddress").getAsString().equalsIgnoreCase(account.get("email").getAsString())
                || !store.linkOf(account, policyNumber).get("isOwner").getAsBoolean()) {
            throw new BackendServer.HttpError(403, "Only the policy holder invites other drivers");
        }
        JsonObject policy = store.policies.get(policyNumber);
        JsonObject driver = null;
        for (JsonElement known : policy.getAsJsonArray("otherDrivers")) {
            if (known.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(invited)) driver = known.getAsJsonObject();
        }
        if (driver != null && !driver.get("status").getAsString().equals("UNINVITED")) {
            throw new BackendServer.HttpError(409, "This driver has already been invited");
        }
        if (driver == null) {
            driver = new JsonObject();
            driver.addProperty("name", invited.substring(0, Math.max(0, invited.indexOf('@'))));
            driver.addProperty("email", invited);
            driver.addProperty("type", "DifferentRegularDriver");
            policy.getAsJsonArray("otherDrivers").add(driver);
        }
        long now = System.currentTimeMillis();
        driver.addProperty("status", "INVITATIONSENT");
        driver.addProperty("lastUpdate", BackendStore.iso(now, BackendStore.SECONDS_UTC));
        JsonObject invitation = new JsonObject();
        String id = UUID.randomUUID().toString();
        invitation.addProperty("email", invited);
        invitation.addProperty("id", id);
        invitation.addProperty("createdOn", BackendStore.iso(now, BackendStore.MILLIS_UTC));
        invitation.addProperty("policyNumber", policyNumber);
        invitation.addProperty("firstName", driver.get("name").getAsString());
        invitation.addProperty("inviteUserId", account.get("email").getAsString());
        invitation.addProperty("type", driver.get("type").getAsString().equals("NamedKid") ? 2 : 1);
        invitation.addProperty("inviterDisplayName", account.get("displayName").getAsString());
        invitation.addProperty("relationshipId", policy.getAsJsonArray("otherDrivers").size());
        store.invitations.put(id, invitation);
        store.send(invited, "You are invited to drive on policy " + policyNumber, "invitation/" + id);
        call.text(200, "");
    }
}
