/*
 * Value object holding live-offset settings copied from a builder. It checks whether a current
 * offset lies within the maximum, and equality and hashing cover all three fields.
 */
package app.player;

import java.util.Arrays;

public final class LiveOffsetConfig {
    public final long targetOffsetMs;
    public final float speed;
    public final long maxOffsetMs;

    public LiveOffsetConfig(LiveOffsetConfigBuilder builder) {
        this.targetOffsetMs = builder.targetOffsetMs;
        this.speed = builder.speed;
        this.maxOffsetMs = builder.maxOffsetMs;
    }

    /**
     * Returns true only when both offsets are set and current is at most the maximum. For example,
     * with a max of 5000, a current of 3000 gives true and 6000 gives false. An unset max or unset
     * current gives false.
     */
    public final boolean isReached(long currentOffset) {
        long maxOffsetMs = this.maxOffsetMs;
        // -9223372036854775807L marks an unset time
        return maxOffsetMs != -9223372036854775807L && currentOffset != -9223372036854775807L && maxOffsetMs >= currentOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveOffsetConfig)) {
            return false;
        }
        LiveOffsetConfig that = (LiveOffsetConfig) o;
        return this.targetOffsetMs == that.targetOffsetMs
                && this.speed == that.speed
                && this.maxOffsetMs == that.maxOffsetMs;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal configs get equal hashes.
        return Arrays.hashCode(new Object[]{this.targetOffsetMs, Float.valueOf(this.speed), this.maxOffsetMs});
    }
}
