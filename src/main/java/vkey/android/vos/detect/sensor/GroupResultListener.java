/*
 * Merges the results of a group's samplers into one callback. A true result is forwarded at once.
 * A false result is forwarded only when it is the last one that the group expects.
 */
package vkey.android.vos.detect.sensor;

class GroupResultListener implements BooleanCallback {

    final SensorGroup group;
    final BooleanCallback callback;

    GroupResultListener(SensorGroup group, BooleanCallback callback) {
        this.group = group;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result) {
        // count is compared with successCount from checkAll. Example: with two samplers that
        // report false and then false, the first gives count 1 and nothing is sent; the second
        // gives count 2 and false is forwarded.
        group.count++;
        if (result && !group.done) {
            callback.onResult(true); // returns true as early as possible
        } else if (group.count == group.successCount && !group.done) {
            // the last result of the group decides
            callback.onResult(result);
            group.done = true;
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
