package vkey.android.vos.detect.sensor;

/**
 * Decides whether a series of sensor readings is steady: the share of readings that
 * match the previous reading must reach the threshold. For three-axis readings a
 * reading counts as steady when at least {@code minSteady} of its axes did not change.
 */
public class StillnessAnalyzer {

    /**
     * With 100 readings there are 99 comparisons. 98/99 is about 0.9899, below the threshold, so
     * every pair must match.
     */
    private static final double DEFAULT_THRESHOLD = 0.99;
    /**
     * With three axes, a minimum of 3 means all of them must be unchanged.
     */
    private static final int MIN_RUN = 3;


    private int minSteady;
    private double threshold;

    public StillnessAnalyzer() {
        this(DEFAULT_THRESHOLD, MIN_RUN);
    }

    public StillnessAnalyzer(double threshold) {
        this(threshold, MIN_RUN);
    }

    public StillnessAnalyzer(double t, int minSteady) {
        this.threshold = t;
        this.minSteady = minSteady;
    }

    /**
     * Readings are compared with exact float equality, so any change at all counts as movement.
     * Each reading needs at least three values.
     */
    public boolean isStill(float[][] readings, String key) {
        int steady = 0;
        for (int i = 0; i < readings.length; i++) {
            if (i == 0) {
                // the first reading is read on all three axes as well
                float[] first = readings[i];
                float x0 = first[0],
                        y0 = first[1],
                        z0 = first[2];
            } else {
                float x1 = readings[i - 1][0],
                        y1 = readings[i - 1][1],
                        z1 = readings[i - 1][2];
                float x2 = readings[i][0] - x1,
                        y2 = readings[i][1] - y1,
                        z2 = readings[i][2] - z1;
                int count =
                        (x2 == 0 ? 1 : 0) +
                                (y2 == 0 ? 1 : 0) +
                                (z2 == 0 ? 1 : 0);
                if (count >= minSteady) {
                    steady++;
                }
            }
        }
        // The first reading has no predecessor, hence length - 1. One reading gives 0/0 = NaN and
        // zero readings give -0.0, so both return false.
        double percent = ((double) steady) / (readings.length - 1);
        return percent >= threshold;
    }

    /**
     * Single-value form: a value counts as steady when it equals the one before it.
     */
    public boolean isFlat(float[] values, String key) {
        int steady = 0;
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                float x1 = values[i - 1];
                float x2 = values[i] - x1;
                if (x2 == 0) {
                    steady++;
                }
            }
        }
        // One value gives NaN and an empty array gives -0.0, so both return false.
        double percent = ((double) steady) / (values.length - 1);
        return percent >= threshold;
    }
}
