// Small replacement for the runtime-permission library the app was built with (not served here; its
// shrunk name was d.i.a): asks the activity for permissions and runs the granted or the denied action.
// The result comes back through the activity's ActivityResultRegistry, so the activity needs no
// onRequestPermissionsResult of its own.
package runtime.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionRequest {

    /** Reading and writing shared storage. */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final ComponentActivity activity;
    private final String[] permissions;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(ComponentActivity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /** The action run with all the permissions once every one is granted. */
    public PermissionRequest onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    /** The action run with the permissions still refused. */
    public PermissionRequest onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    /** Runs the granted action at once when nothing is missing, else asks for what is missing. */
    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            deliver(missing);
            return;
        }
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                "runtime.permission." + nextKey.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    List<String> refused = new ArrayList<>();
                    for (String permission : missing) {
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            refused.add(permission);
                        }
                    }
                    deliver(refused);
                });
        launcher[0] = request;
        request.launch(missing.toArray(new String[0]));
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void deliver(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }
}
