// Stand-in for an outside permissions library's permission enum (no registry serves it): one
// constant per permission the app asks for at run time, carrying the manifest permission string.
package s.a;

import android.Manifest;

public enum c {
    CAMERA(Manifest.permission.CAMERA),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    c(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
