/*
 * Sets up shared state for a ScanTask built over this instance. It holds a static set of twelve
 * port numbers, a static set of two decoded names, a four-thread executor, a single-worker pool
 * and a local broadcast manager for the given context.
 */
package com.caldefen.android;

import android.content.Context;

import androidx.collection.ArraySet;

import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocalPortScanner {

    // XOR key applied to every character of an encoded string literal
    private static final int STRING_KEY = 0x83EE;

    final LocalBroadcastManager broadcastManager;

    final ExecutorService executor;

    /**
     * The twelve listed values are distinct, so the set holds all twelve.
     */
    static final ArraySet<Integer> ports;

    /**
     * Built from two decoded names; if both decode to the same text, the set holds one.
     */
    static final ArraySet<String> serviceNames;

    static {
        Integer[] portNumbers = new Integer[12];
        portNumbers[0] = 8888;
        portNumbers[1] = 8889;
        portNumbers[2] = 8890;
        portNumbers[3] = 9000;
        portNumbers[4] = 9100;
        portNumbers[5] = 9200;
        portNumbers[6] = 9300;
        portNumbers[7] = 9400;
        portNumbers[8] = 9500;
        portNumbers[9] = 9600;
        portNumbers[10] = 9700;
        portNumbers[11] = 8800;
        List<Integer> portList = Arrays.asList(portNumbers);
        ports = new ArraySet<>(portList);
        String[] names = new String[2];
        names[0] = decryptString("");
        names[1] = decryptString("");
        List<String> nameList = Arrays.asList(names);
        serviceNames = new ArraySet<>(nameList);
    }

    public LocalPortScanner(Context context) {

        this.executor = Executors.newFixedThreadPool(4);

        // One core and one maximum thread with an unbounded queue, so submitted tasks wait their
        // turn and run one at a time; DiscardPolicy only drops tasks offered after shutdown,
        // without throwing.
        threadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
        // This instance is handed over while broadcastManager is still unassigned, so the task's
        // constructor must not read that field.
        task = new ScanTask(this);
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public final ThreadPoolExecutor threadPool;

    public final Runnable task;

    /**
     * Each character is XORed with STRING_KEY, and the output has the input's length.
     */
    public static String decryptString(String string) {
        StringBuilder decrypted = new StringBuilder();
        for (int counter = 0; counter < string.length(); counter++) {
            decrypted.append((char) (string.charAt(counter) ^ STRING_KEY));
        }
        return decrypted.toString();
    }
}
