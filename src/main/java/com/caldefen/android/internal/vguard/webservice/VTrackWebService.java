/*
 * Builds JSON reports, either a stack trace or a list of threats, each with the device and SDK
 * level, and queues them for sending. enqueue records each request in DatabaseHandler's pending
 * list. A single background thread then posts the requests one at a time through
 * ProcessHttpRequestIntentService and passes each answer to a handler chosen by endpoint. When no
 * server address is set, a report is dropped before it is recorded. A failed send is only logged
 * and does not remove the request.
 */
package com.caldefen.android.internal.vguard.webservice;

import android.content.Context;
import android.util.Log;

import com.caldefen.android.AppState;
import com.caldefen.android.Logger;
import com.caldefen.android.StacktraceResponseHandler;
import com.caldefen.android.ThreatInfoJson;
import com.caldefen.android.ThreatReportHandler;
import com.caldefen.android.VGuardEnvironment;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's reports (threats found, uncaught errors) to the threat-report server. Its
 * address is a setting: the vtrack.baseUrl system property, else the vtrack_base_url string.
 */
public final class VTrackWebService {
    public static final String THREATS = "vtrack/threats";
    public static final String STACKTRACE = "vtrack/stacktrace";
    /**
     * A single thread means reports go out in the order they were queued, never in parallel.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private VTrackWebService() {
    }

    public static void reportUncaughtException(Thread thread, Throwable throwable, VGuardEnvironment environment) {
        StringWriter trace = new StringWriter();
        // The full trace, including any causes, is captured as text before the body is built.
        throwable.printStackTrace(new PrintWriter(trace));
        try {
            // The body holds the keys device, sdkInt, thread and stacktrace.
            JSONObject body = environment(environment)
                    .put("thread", thread.getName())
                    .put("stacktrace", trace.toString());
            enqueue(new HttpRequest(STACKTRACE, body.toString()));
        } catch (JSONException e) {
            Log.w(Logger.TAG, e);
        }
    }

    public static void reportThreats(List<BasicThreatInfo> threats, VGuardEnvironment environment) {
        try {
            // The threats key holds the array that ThreatInfoJson builds from the list.
            JSONObject body = environment(environment).put("threats", ThreatInfoJson.toJsonArray(threats));
            enqueue(new HttpRequest(THREATS, body.toString()));
        } catch (JSONException e) {
            Log.w(Logger.TAG, e);
        }
    }

    private static JSONObject environment(VGuardEnvironment environment) throws JSONException {
        return new JSONObject().put("device", environment.device).put("sdkInt", environment.sdkInt);
    }

    private static void enqueue(HttpRequest request) {
        String baseUrl = baseUrl();
        // With no address, the report is neither stored nor sent.
        if (baseUrl == null) return;
        DatabaseHandler database = DatabaseHandler.getInstance();
        // The request is recorded before its send is scheduled, so it counts as pending while the
        // send is in flight.
        database.addRequest(request);
        ProcessHttpRequestIntentService service = new ProcessHttpRequestIntentService(baseUrl);
        // The send runs later on SENDER, and enqueue returns at once.
        SENDER.execute(() -> {
            try {
                String answer = service.send(request);
                // Stack-trace answers go to StacktraceResponseHandler and all others to
                // ThreatReportHandler. Each handler gets the service, the database and the
                // request.
                if (STACKTRACE.equals(request.endpoint)) {
                    new StacktraceResponseHandler(service, database, request).onStacktraceResponse(answer);
                } else {
                    new ThreatReportHandler(service, database, request).onThreatReportResponse(answer);
                }
            } catch (Exception e) {
                Log.w(Logger.TAG, "report not sent, kept for later: " + e.getMessage());
            }
        });
    }

    private static String baseUrl() {
        // The system property takes precedence. Otherwise the address comes from a string resource
        // named vtrack_base_url in the app's package.
        String setting = System.getProperty("vtrack.baseUrl");
        if (setting != null) return setting;
        Context context = AppState.getContext();
        // Until setContext has been called there is no context, and so no address.
        if (context == null) return null;
        int id = context.getResources().getIdentifier("vtrack_base_url", "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, which also means no address.
        return id == 0 ? null : context.getString(id);
    }
}
