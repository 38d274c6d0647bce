package com.template.util.share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Weighted percentile of the most recent samples: old samples leave once the total weight passes
 * maxWeight.
 */
public class SlidingPercentile {
    private static final class Sample {
        final long index;
        int weight;
        final long value;

        Sample(long index, int weight, long value) {
            this.index = index;
            this.weight = weight;
            this.value = value;
        }
    }

    private final int maxWeight;
    private final List<Sample> samples = new ArrayList<>();
    private long nextIndex;
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public synchronized void reset() {
        samples.clear();
        totalWeight = 0;
    }

    public synchronized void addSample(int weight, long value) {
        if (weight <= 0) {
            return;
        }
        samples.add(new Sample(nextIndex++, weight, value));
        totalWeight += weight;
        // Drop the oldest weight until the window fits.
        while (totalWeight > maxWeight && !samples.isEmpty()) {
            Sample oldest = samples.get(0);
            int excess = totalWeight - maxWeight;
            if (oldest.weight <= excess) {
                totalWeight -= oldest.weight;
                samples.remove(0);
            } else {
                oldest.weight -= excess;
                totalWeight -= excess;
            }
        }
    }

    /** The value below which the given fraction of the weight lies; 0 without samples. */
    public synchronized long getPercentile(float percentile) {
        if (samples.isEmpty()) {
            return 0;
        }
        List<Sample> sorted = new ArrayList<>(samples);
        Collections.sort(sorted, new Comparator<Sample>() {
            @Override
            public int compare(Sample a, Sample b) {
                return Long.compare(a.value, b.value);
            }
        });
        float desired = percentile * totalWeight;
        int accumulated = 0;
        for (Sample sample : sorted) {
            accumulated += sample.weight;
            if (accumulated >= desired) {
                return sample.value;
            }
        }
        return sorted.get(sorted.size() - 1).value;
    }

    /** As {@link #getPercentile}, but only once the window is full; 0 before that. */
    public synchronized long getLimitPercentile(float percentile) {
        return totalWeight >= maxWeight ? getPercentile(percentile) : 0;
    }
}
