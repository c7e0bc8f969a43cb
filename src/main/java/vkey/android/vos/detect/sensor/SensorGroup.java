/*
 * Bundles samplers so they can be checked and started together, and keeps the state that
 * GroupResultListener uses to merge their results. checkAll sets successCount, and startAll gives
 * every sampler the same forwarder, which updates count and done.
 */
package vkey.android.vos.detect.sensor;

import android.content.Context;

public class SensorGroup {

    private SensorSampler[] samplers;
    int successCount;
    int count;
    boolean done;

    public SensorGroup(SensorSampler...samplers) {
        this.samplers = samplers;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getCount() {
        return count;
    }

    public boolean isDone() {
        return done;
    }

    public void checkAll(Context context) {
        // Reset first, so a repeated checkAll counts afresh and does not add to an earlier total;
        // count and done are never reset.
        successCount = 0;
        for (SensorSampler ss : samplers) {
            if (ss.isAvailable(context)) {
                successCount++;
            }
        }
    }

    public void startAll(Context context, BooleanCallback ssc) {
        // A single forwarder is shared by all samplers, so they all update the same count and done
        // fields.
        BooleanCallback forwarder = new GroupResultListener(this, ssc);
        for (SensorSampler ss : samplers) {
            ss.start(context, forwarder);
        }
    }

}
