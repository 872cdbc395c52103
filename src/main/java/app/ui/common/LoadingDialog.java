/*
 * Non-cancelable loading dialog whose window is resized to a square as wide as the screen each
 * time it is shown.
 */
package app.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.mp3cutter.voicesoutput.R;

public class LoadingDialog extends Dialog {
    public Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The context given to the constructor must be an Activity, or this cast fails.
        Display mDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.width = mDisplay.getWidth();
        // Height also takes the display width, so a 1080-pixel-wide screen gets a 1080 by 1080
        // window.
        mParams.height = mDisplay.getWidth();
        mWindow.setAttributes(mParams);
        super.show();
    }
}
