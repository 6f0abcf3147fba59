// Stand-in for the outside sign-in service (Bmob-style user login), which can't be had here. login() POSTs
// phone and password to <base>/signin/login of the backend stand-in on a worker thread and answers on the
// main thread through the app's IBmobListener: onLoginSuccess() with the signed-in user kept for
// getCurrentUser(), else onLoginFailure() with the service's message in getLastError().
// Setting: system property "signin.baseUrl", else "nohttp.baseUrl" (the same backend here).
package signin;

import android.os.Handler;
import android.os.Looper;

import com.fenrevik.listener.IBmobListener;
import com.fenrevik.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class SignIn {
    private static volatile User currentUser;
    private static volatile String lastError;

    private SignIn() {
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String getLastError() {
        return lastError;
    }

    public static void login(final String phone, final String password, final IBmobListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            User user = null;
            String error;
            try {
                JsonObject answer = post("/signin/login", "phone=" + URLEncoder.encode(phone, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8"));
                error = answer.get("msg").getAsString();
                if (answer.get("code").getAsInt() == 0) {
                    user = new Gson().fromJson(answer.get("data"), User.class);
                }
            } catch (Exception e) {
                error = "登录服务不可用";
            }
            final User u = user;
            final String err = error;
            main.post(() -> {
                if (u != null) {
                    currentUser = u;
                    listener.onLoginSuccess();
                } else {
                    lastError = err;
                    listener.onLoginFailure();
                }
            });
        }).start();
    }

    private static JsonObject post(String path, String form) throws Exception {
        String base = System.getProperty("signin.baseUrl", System.getProperty("nohttp.baseUrl"));
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
        }
        return new Gson().fromJson(bo.toString("UTF-8"), JsonObject.class);
    }
}
