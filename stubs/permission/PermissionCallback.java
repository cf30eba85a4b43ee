// Stand-in for a permission helper's result callback interface.
package permission;

import java.util.ArrayList;
import java.util.List;

public interface PermissionCallback {
    void onPermissionsNeeded(List<String> needPermissions);

    void onPermissionResult(ArrayList<?> deniedPermissions, ArrayList<?> grantedPermissions, ArrayList<?> needPermissions);
}
