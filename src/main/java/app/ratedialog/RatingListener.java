/*
 * Callback that receives the dialog and the star count the user chose.
 */
package app.ratedialog;

public interface RatingListener {

    void onRatingSelected(RateDialog dialog,  float rating);
}
