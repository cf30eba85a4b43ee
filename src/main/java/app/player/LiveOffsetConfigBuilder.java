package app.player;

public final class LiveOffsetConfigBuilder {
    // -9223372036854775807L marks an unset time
    public long targetOffsetMs = -9223372036854775807L;
    public float speed;
    public long maxOffsetMs = -9223372036854775807L;
}
