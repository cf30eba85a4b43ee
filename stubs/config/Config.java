// Stand-in for androidx.work's Configuration (not served; obfuscated).
package config;

public final class Config {
}
