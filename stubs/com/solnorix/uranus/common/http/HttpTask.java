// Replacement of the maker's HTTP library (com.solnorix.uranus.common.http): a real client. POSTs the params as a JSON
// body to the base URL of the host key + path (setting gas.backend, see HttpConfig) on a background thread, reads the
// envelope {"status":"OK","content":...} (or an error status with errorCode/errorMsg), parses content with Gson into
// the response type and calls back on the main looper.
package com.solnorix.uranus.common.http;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solnorix.host.client.http.wlqq.WlqqTaskCallback;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Outcomes and the callbacks they reach, in order (each default passes on to the next of its line):
 * <ul>
 * <li>reply OK: onSuccess(T) -> onSucceed(T)</li>
 * <li>error status: onError(code, msg) -> onFailure(code, msg) -> onFailed(code, msg) -> error toast;
 * then onFailed() -> onError()</li>
 * <li>no usable reply: onFailure(Status, msg) -> onError(Status, msg) -> onStatusError(Status, msg) -> error
 * toast; then onFailed() -> onError()</li>
 * <li>always last: onFinish() -> onComplete()</li>
 * </ul>
 * The error toast is skipped when the task is silent. A callback set with setCallback hears the same outcomes.
 */
public class HttpTask<T> {

    private static final Gson GSON = new Gson();

    private final HttpConfig.HostKey hostKey;
    private final String path;
    private final Map<String, Object> params;
    private final Type responseType;
    private final boolean callbackEveryRequest;
    private final List<Call> calls = new ArrayList<>();
    private Call latest;
    private boolean executed;
    private boolean silent;
    private RequestListener requestListener;
    private WlqqTaskCallback<T> callback;

    public HttpTask(HttpConfig.HostKey hostKey, String path, Map<String, Object> params, Type responseType) {
        this(hostKey, path, params, responseType, false);
    }

    /**
     * @param callbackEveryRequest when the task is executed again before a reply came, true delivers the reply of
     *                             every request, false only that of the latest one
     */
    protected HttpTask(HttpConfig.HostKey hostKey, String path, Map<String, Object> params, Type responseType,
                       boolean callbackEveryRequest) {
        this.hostKey = hostKey;
        this.path = path;
        this.params = params;
        this.responseType = responseType;
        this.callbackEveryRequest = callbackEveryRequest;
    }

    public void execute() {
        executed = true;
        Call call = new Call();
        calls.add(call);
        latest = call;
        if (requestListener != null) {
            requestListener.onRequestStart(call);
        }
        Schedulers.io().scheduleDirect(() -> {
            Result<T> result = send();
            new Handler(Looper.getMainLooper()).post(() -> finish(call, result));
        });
    }

    public boolean isExecuted() {
        return executed;
    }

    /** Every request still in flight is dropped: none of its callbacks runs. */
    public void cancel() {
        for (Call call : new ArrayList<>(calls)) {
            call.cancel();
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    protected boolean isSilent() {
        return silent;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setLoadingCallback(RequestListener listener) {
        setRequestListener(listener);
    }

    public void setCallback(WlqqTaskCallback<T> callback) {
        this.callback = callback;
    }

    protected boolean requiresLogin() {
        return false;
    }

    protected boolean isSecureRequest() {
        return false;
    }

    public String getAppPackageName() {
        Application app = ActivityThread.currentApplication();
        return app == null ? "" : app.getPackageName();
    }

    public String getAppVersionName() {
        return "";
    }

    public int getAppVersionCode() {
        return 0;
    }

    public void onSuccess(T data) {
        onSucceed(data);
    }

    public void onSucceed(T data) {
    }

    public void onError(String errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    public void onFailure(String errorCode, String errorMsg) {
        onFailed(errorCode, errorMsg);
    }

    public void onFailed(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    public void onFailure(WlqqTaskResult.Status status, String msg) {
        onError(status, msg);
    }

    public void onError(WlqqTaskResult.Status status, String msg) {
        onStatusError(status, msg);
    }

    public void onStatusError(WlqqTaskResult.Status status, String msg) {
        showError(msg);
    }

    /** After either kind of failure. */
    public void onFailed() {
        onError();
    }

    public void onError() {
    }

    public void onFinish() {
        onComplete();
    }

    public void onComplete() {
    }

    private void showError(String msg) {
        Application app = ActivityThread.currentApplication();
        if (!isSilent() && !TextUtils.isEmpty(msg) && app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** On a background thread. */
    private Result<T> send() {
        Result<T> result = new Result<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(hostKey.getBaseUrl() + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("X-App-Package", getAppPackageName());
            connection.setRequestProperty("X-App-Version", getAppVersionName() + "/" + getAppVersionCode());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(params == null ? Collections.emptyMap() : params)
                        .getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return result.failed(WlqqTaskResult.Status.HTTP_ERROR, "HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                result.body = bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            return result.failed(WlqqTaskResult.Status.NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
        try {
            JsonObject envelope = GSON.fromJson(result.body, JsonObject.class);
            if (!"OK".equals(text(envelope.get("status")))) {
                result.errorCode = text(envelope.get("errorCode"));
                result.msg = text(envelope.get("errorMsg"));
                return result;
            }
            JsonElement content = envelope.get("content");
            result.ok = true;
            if (content != null && !content.isJsonNull() && responseType != Void.class) {
                result.data = GSON.fromJson(content, responseType);
            }
        } catch (RuntimeException e) {
            result.ok = false;
            return result.failed(WlqqTaskResult.Status.PARSE_ERROR, String.valueOf(e.getMessage()));
        }
        return result;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null
                : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private void finish(Call call, Result<T> result) {
        if (call.canceled) {
            return;
        }
        call.end(result.body);
        if (call == latest || callbackEveryRequest) {
            deliver(result);
        }
    }

    /** On the main thread: runs the callbacks of the outcome. */
    protected void deliver(Result<T> result) {
        if (result.ok) {
            onSuccess(result.data);
            if (callback != null) {
                callback.onSucceed(result.data);
            }
        } else if (result.status != null) {
            onFailure(result.status, result.msg);
            if (callback != null) {
                callback.onError(result.status, result.msg);
            }
            onFailed();
        } else {
            onError(result.errorCode, result.msg);
            if (callback != null) {
                callback.onFailure(result.errorCode, result.msg);
            }
            onFailed();
        }
        onFinish();
    }

    /** The outcome of one request: ok with data, an error status (errorCode), or no usable reply (status). */
    protected static final class Result<T> {
        public boolean ok;
        public T data;
        public WlqqTaskResult.Status status;
        public String errorCode;
        public String msg;
        String body;

        Result<T> failed(WlqqTaskResult.Status status, String msg) {
            this.status = status;
            this.msg = msg;
            return this;
        }
    }

    private final class Call implements HttpRequest {
        boolean canceled;
        boolean ended;

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void cancel() {
            if (!canceled) {
                canceled = true;
                end(null);
            }
        }

        void end(String body) {
            calls.remove(this);
            if (!ended) {
                ended = true;
                if (requestListener != null) {
                    requestListener.onRequestEnd(this, body);
                }
            }
        }
    }
}
