// Stand-in for a native-library loader's found entry: the open APK and the library's entry in it.
package nativelib;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipEntryRef {
    public ZipFile zipFile;
    public ZipEntry entry;
}
