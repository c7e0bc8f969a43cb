/*
 * Starts the security firmware and runs the scans that follow it. start hands work to the
 * firmware's executor. That work starts the firmware and broadcasts its return code. On success it
 * marks the instance ready, posts the motion-sensor check to a shared looper thread and runs a
 * first scan. Each scan gathers the detectors' entries and broadcasts virtual-space and
 * screen-sharing findings as it meets them. It ends with a scan-complete broadcast of all entries,
 * which are also reported to the web service when there are any. The flags are volatile because
 * lifecycle calls and the executor run on different threads.
 */
package com.caldefen.android.vguard;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.HandlerThread;
import android.os.Handler;
import android.view.Display;

import com.caldefen.android.AccessibilityAppCollector;
import com.caldefen.android.AppState;
import com.caldefen.android.LocalPortScanner;
import com.caldefen.android.Logger;
import com.caldefen.android.PackageSignatureScanner;
import com.caldefen.android.SuspiciousInputMethodChecker;
import com.caldefen.android.ThreatEntry;
import com.caldefen.android.ThreatEntryProvider;
import com.caldefen.android.VGuardEnvironment;
import com.caldefen.android.VirtualSpaceDetector;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import vkey.android.vos.VosWrapper;
import vkey.android.vos.detect.DetectionState;
import vkey.android.vos.detect.SensorCheckTask;

/**
 * The running security SDK. Once the firmware (VosWrapper) is ready it runs the detectors: virtual
 * space, side-loaded apps with accessibility services, input methods, package signatures, screen
 * sharing, local ports and the motion sensors; the findings go out through LocalBroadcastManager.
 */
public class VGuard {
    /**
     * Receivers match on these exact action and extra strings, so changing one changes which
     * receivers fire and what they can read.
     */
    public static final String ACTION_VOS_READY = "vkey.android.vguard.VOS_READY";
    public static final String EXTRA_FIRMWARE_RETURN_CODE = "vkey.android.vguard.FIRMWARE_RETURN_CODE";
    public static final String ACTION_SCAN_COMPLETE = "vkey.android.vguard.SCAN_COMPLETE";
    public static final String EXTRA_SCAN_COMPLETE_RESULT = "vkey.android.vguard.SCAN_COMPLETE_RESULT";
    public static final String ACTION_VIRTUAL_SPACE = "vkey.android.vguard.VGUARD_VIRTUAL_SPACE_DETECTED";
    public static final String ACTION_SCREEN_SHARING = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DETECTED";
    public static final String EXTRA_SCREEN_SHARING_DISPLAY_NAMES = "vkey.android.vguard.VGUARD_SCREEN_SHARING_DISPLAY_NAMES";
    public static final String ACTION_FINISH = "vkey.android.vguard.Finish";

    private final Context context;
    private final VGExceptionHandler exceptionHandler;
    private final VosWrapper vos;
    private final DetectionState sensorState;
    /**
     * Set only after the firmware started with a non-negative code, so a pause and resume before
     * that point queues no scan.
     */
    private volatile boolean ready;
    private volatile boolean paused;
    /**
     * Only destroy sets it and nothing clears it; once set, scan returns at once and broadcast
     * sends nothing.
     */
    private volatile boolean destroyed;
    /** One looper for all instances: the samplers read on it until their buffers fill, after the check task returns. */
    private static HandlerThread sensorThread;

    /**
     * The factory passes the application context. DetectionState is where the sensor check task
     * later leaves its verdict.
     */
    VGuard(Context context, VGExceptionHandler exceptionHandler) {
        this.context = context;
        this.exceptionHandler = exceptionHandler;
        this.vos = VosWrapper.getInstance(context);
        this.sensorState = new DetectionState(context);
        AppState.setContext(context);
    }

    void start() {
        vos.execute(() -> {
            long code = vos.start();
            // VOS_READY goes out whatever the code, so the app hears of a failure too. A negative
            // code also reaches the exception handler as its text (-3 becomes the message "-3")
            // and leaves the instance not ready.
            broadcast(new Intent(ACTION_VOS_READY).putExtra(EXTRA_FIRMWARE_RETURN_CODE, code));
            if (code < 0) {
                if (exceptionHandler != null) exceptionHandler.handleException(new VGException(String.valueOf(code)));
                return;
            }
            ready = true;
            // The sensor check only posts to the looper and returns, so the scan that follows
            // doesn't wait for the samplers.
            startSensorCheck();
            scan();
        });
    }

    /** Leaving the activity pauses the SDK; the scan runs again when it resumes. */
    public void onPause(ActivityLifecycleHook hook) {
        paused = true;
    }

    public void onResume(ActivityLifecycleHook hook) {
        // Rescans once per pause. paused is cleared before the scan is queued, so a second
        // onResume without an onPause queues nothing.
        if (paused && ready && !destroyed) {
            paused = false;
            vos.execute(this::scan);
        }
    }

    public void destroy() {
        destroyed = true;
    }

    private void scan() {
        // A scan queued before destroy stops here without running any detector.
        if (destroyed) return;
        List<ThreatEntry> found = new ArrayList<>();
        // Virtual space is announced on its own action as soon as it is found, before the other
        // detectors run, and its entries still join the full result.
        List<ThreatEntry> virtualSpace = run(new VirtualSpaceDetector(context));
        if (!virtualSpace.isEmpty()) broadcast(new Intent(ACTION_VIRTUAL_SPACE));
        found.addAll(virtualSpace);
        found.addAll(run(new AccessibilityAppCollector(context)));
        found.addAll(run(new SuspiciousInputMethodChecker(context)));
        found.addAll(run(new PackageSignatureScanner(context)));
        // Screen sharing broadcasts on its own action and adds nothing to the result list.
        checkScreenSharing();
        LocalPortScanner ports = new LocalPortScanner(context);
        // The port scan runs on its own pool. shutdown lets the queued task finish but takes no
        // more tasks, and this method doesn't wait, so the port scan's outcome is not part of this
        // result.
        ports.threadPool.execute(ports.task);
        ports.threadPool.shutdown();

        // Converted so the list can travel as a parcelable array list extra.
        ArrayList<BasicThreatInfo> threats = new ArrayList<>();
        for (ThreatEntry entry : found) {
            threats.add(new BasicThreatInfo(entry.type, entry.key, entry.version, entry.label, entry.extra, entry.active));
        }
        // Scan-complete goes out even with an empty list; the web report is made only when there
        // is at least one threat.
        broadcast(new Intent(ACTION_SCAN_COMPLETE).putParcelableArrayListExtra(EXTRA_SCAN_COMPLETE_RESULT, threats));
        if (!threats.isEmpty()) VTrackWebService.reportThreats(threats, VGuardEnvironment.current());
    }

    /** A detector's entries; one that fails (for lack of a value it can't read) counts as finding nothing. */
    private List<ThreatEntry> run(ThreatEntryProvider detector) {
        List<ThreatEntry> entries = new ArrayList<>();
        try {
            for (ThreatEntry entry : detector.getThreatEntries()) {
                if (entry != null) entries.add(entry);
            }
        } catch (RuntimeException e) {
            android.util.Log.w(Logger.TAG, detector.getClass().getSimpleName() + " failed", e);
        }
        return entries;
    }

    /** Displays besides the device's own screen (casting, recording, mirroring) share the screen. */
    private void checkScreenSharing() {
        // Without a display service, nothing is checked and nothing is broadcast.
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displays == null) return;
        JSONArray names = new JSONArray();
        for (Display display : displays.getDisplays()) {
            // Every display except the default one counts. One extra display named "Cast" gives
            // the extra the text ["Cast"]; with none, no broadcast is sent.
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) names.put(display.getName());
        }
        if (names.length() > 0) {
            broadcast(new Intent(ACTION_SCREEN_SHARING).putExtra(EXTRA_SCREEN_SHARING_DISPLAY_NAMES, names.toString()));
        }
    }

    /** The motion-sensor check needs a looper thread; its verdict stays in the detection state. */
    private void startSensorCheck() {
        HandlerThread thread;
        // Class lock because the thread is shared by all instances: two instances starting
        // together still create one thread, and a thread that has quit is replaced.
        synchronized (VGuard.class) {
            if (sensorThread == null || !sensorThread.isAlive()) {
                sensorThread = new HandlerThread("vguard-sensors");
                sensorThread.start();
            }
            thread = sensorThread;
        }
        // The task runs on that looper, off the firmware's executor.
        new Handler(thread.getLooper()).post(new SensorCheckTask(sensorState));
    }

    private void broadcast(Intent intent) {
        // Also silences a scan that was already running when destroy was called.
        if (!destroyed) LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
