/*
 * Shows a centered, full-width dialog with a logo, a message and five tappable stars that shake
 * when the dialog is created. Tapping a star fills it and every star before it, then after 300 ms
 * hands the count to the RatingListener and closes; with no listener it closes at once. onCreate
 * fills the views and the star array that clicks rely on. show() applies logoDrawable and message
 * after super.show(), which runs onCreate the first time, so the views exist by then.
 */
package app.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mp3cutter.voicesoutput.R;

public class RateDialog
        extends Dialog
        implements View.OnClickListener {

    /**
     * Applied in show(); a null or empty value is shown as "".
     */
    public CharSequence message;
    public RatingListener listener;
    /**
     * Must be set before show(), which applies it on every show.
     */
    public Drawable logoDrawable;

    public ImageView logoView;
    public TextView messageView;
    public ViewGroup scaleRatingBar;
    /**
     * Index i holds the star worth i+1 points; the array is filled in onCreate.
     */
    public final ImageView[] stars = new ImageView[5];

    /**
     * Stays 0 until a star is tapped; a click on a view that is not a star leaves it unchanged.
     */
    public int selectedStars;

    /** The pending rating callback; a later tap replaces it, so the listener hears one rating. */
    public Runnable pendingRating;

    public RateDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.star_1) {
            selectedStars = 1;
        } else if (id == R.id.star_2) {
            selectedStars = 2;
        } else if (id == R.id.star_3) {
            selectedStars = 3;
        } else if (id == R.id.star_4) {
            selectedStars = 4;
        } else if (id == R.id.star_5) {
            selectedStars = 5;
        }

        // Example: with selectedStars at 3, indices 0 to 2 get the filled icon and indices 3 and 4
        // get the outline icon.
        for (int i = 0; i < stars.length; i++) {
            if (i < selectedStars) {
                stars[i].setImageResource(R.drawable.ic_star_yellow_fill);
            } else {
                stars[i].setImageResource(R.drawable.ic_star_yellow);
            }
        }

        if (listener != null) {
            logoView.removeCallbacks(pendingRating);
            pendingRating = new Runnable() {
                @Override
                public void run() {
                    listener.onRatingSelected(RateDialog.this, selectedStars);
                    dismiss();
                }
            };
            // The runnable is posted on logoView's handler, so the filled stars stay visible for
            // 300 ms before the listener is called and the dialog is dismissed.
            logoView.postDelayed(pendingRating, 300);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding keeps the MATCH_PARENT width set below from being inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        setContentView(R.layout.cm_dialog_rate_);

        Context context = getContext();
        selectedStars = 0;

        logoView = (ImageView) findViewById(R.id.logo);
        messageView = (TextView) findViewById(R.id.message);

        ImageView star1 = findViewById(R.id.star_1);
        ImageView star2 = findViewById(R.id.star_2);
        ImageView star3 = findViewById(R.id.star_3);
        ImageView star4 = findViewById(R.id.star_4);
        ImageView star5 = findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        stars[0] = star1;
        stars[1] = star2;
        stars[2] = star3;
        stars[3] = star4;
        stars[4] = star5;

        //init animation
        scaleRatingBar = findViewById(R.id.scaleRatingBar);
        // The shake runs once, on the star row, when the dialog is created.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.rate_star_shake);
        scaleRatingBar.startAnimation(shake);

        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();

        if (logoView != null) {
            logoView.setImageDrawable(logoDrawable);
        }

        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            messageView.setText(message);

        }

    }


}
