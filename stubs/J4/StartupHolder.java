// Stand-in for a Flutter loader's startup task (obfuscated): holds the host whose fonts are prefetched.
package J4;

public final class StartupHolder {
    public final Object host;

    public StartupHolder(Object host) {
        this.host = host;
    }
}
