// Stand-in for a Flutter plugin's pending call (obfuscated): the result it answers through.
package holders;

import io.flutter.plugin.common.MethodChannel;

public final class Holder {
    public final MethodChannel.Result result;

    public Holder(MethodChannel.Result result) {
        this.result = result;
    }
}
