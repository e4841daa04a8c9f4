/*
 * Replacement of the park's chat service (ChatSvc.asmx), part of the stand-in backend (see Backend): accounts,
 * subjects and messages per app id, kept in memory. Every reply is the object that Backend wraps in "d".
 * The password is the base64 text the app sends, compared as it is.
 */
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatService {

    private final Map<String, JSONObject> accounts = new LinkedHashMap<>(); // "appid email" -> name, email, pwd
    private final List<JSONObject> subjects = new ArrayList<>(); // id, appid, title, email
    private final List<JSONObject> messages = new ArrayList<>(); // subjectid, subject, email, name, msg, stamp

    synchronized JSONObject call(String method, JSONObject request) throws JSONException {
        int appId = request.optInt("appid");
        String email = request.optString("email").trim();
        String key = appId + " " + email.toLowerCase();
        JSONObject account = accounts.get(key);
        boolean ok = account != null && !email.isEmpty() && account.getString("pwd").equals(request.optString("pwd"));
        JSONObject reply = new JSONObject().put("success", false);
        switch (method) {
            case "Login":
                return reply.put("success", ok);
            case "CreateAccount":
                if (account == null && !email.isEmpty() && !request.optString("name").trim().isEmpty() && !request.optString("pwd").isEmpty()) {
                    accounts.put(key, new JSONObject().put("name", request.optString("name").trim()).put("email", email)
                            .put("pwd", request.optString("pwd")));
                    reply.put("success", true);
                }
                return reply;
            case "GetSubjects":
                if (ok) {
                    JSONArray list = new JSONArray();
                    for (JSONObject subject : subjects) {
                        if (subject.getInt("appid") == appId) {
                            list.put(new JSONObject().put("id", subject.getInt("id")).put("title", subject.getString("title")));
                        }
                    }
                    reply.put("success", true).put("subjects", list);
                }
                return reply;
            case "GetMessages":
                JSONObject subject = subject(appId, request.optInt("subjectid"));
                if (ok && subject != null) {
                    JSONArray list = new JSONArray();
                    for (JSONObject message : messages) {
                        if (message.getInt("subjectid") == subject.getInt("id")) {
                            list.put(new JSONObject().put("stamp", message.getString("stamp")).put("name", message.getString("name"))
                                    .put("msg", message.getString("msg")).put("own", message.getString("email").equalsIgnoreCase(email)));
                        }
                    }
                    reply.put("success", true).put("messages", list);
                }
                return reply;
            case "PostChatMessage":
                JSONObject target = subject(appId, request.optInt("subjectid"));
                String text = request.optString("message").trim();
                if (ok && target != null && !text.isEmpty()) {
                    messages.add(new JSONObject().put("subjectid", target.getInt("id")).put("subject", target.getString("title"))
                            .put("email", account.getString("email")).put("name", account.getString("name")).put("msg", text)
                            .put("stamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                    reply.put("success", true);
                }
                return reply;
            case "CreateChatSubject":
                String title = request.optString("title").trim();
                if (ok && !title.isEmpty()) {
                    for (JSONObject existing : subjects) {
                        if (existing.getInt("appid") == appId && existing.getString("title").equalsIgnoreCase(title)) {
                            return reply.put("useid", existing.getInt("id"));
                        }
                    }
                    int id = subjects.size() + 1;
                    subjects.add(new JSONObject().put("id", id).put("appid", appId).put("title", title).put("email", account.getString("email")));
                    reply.put("success", true).put("subjectid", id);
                }
                return reply;
            default:
                return null;
        }
    }

    synchronized List<JSONObject> messages() {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject message : messages) {
            try {
                copy.add(new JSONObject(message.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return Collections.unmodifiableList(copy);
    }

    private JSONObject subject(int appId, int id) throws JSONException {
        for (JSONObject subject : subjects) {
            if (subject.getInt("id") == id && subject.getInt("appid") == appId) {
                return subject;
            }
        }
        return null;
    }
}
