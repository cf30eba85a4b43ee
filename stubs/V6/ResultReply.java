// Stand-in for a Flutter plugin's map reply (obfuscated): sends the source's data to a method-channel result.
package V6;

import io.flutter.plugin.common.MethodChannel;
import java.util.Map;

public final class ResultReply {
    public final Source source;
    public final MethodChannel.Result result;

    public ResultReply(Source source, MethodChannel.Result result) {
        this.source = source;
        this.result = result;
    }

    public interface Source {
        Map<String, Object> toMap();
    }
}
