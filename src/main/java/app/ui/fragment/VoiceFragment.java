/*
 * Forwards lifecycle events to an attached FragmentController and does nothing while none is
 * attached. After the view is destroyed the controller is released, so later resume or
 * configuration calls are ignored until a new one is assigned.
 */
package app.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class VoiceFragment extends Fragment {

    public FragmentController controller;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (controller != null) {
            getResources().getConfiguration();
            ViewController viewController = controller.viewController;
            if (viewController != null && viewController.initialized) {
                // When the view controller reports it is initialized, options must be non-null, or
                // requireNonNull throws here during activity creation.
                Objects.requireNonNull(viewController.options);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            controller.onDestroyView();
            controller = null;
        }
    }
}
