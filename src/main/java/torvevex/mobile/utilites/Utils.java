/*
 * Most helpers are independent statics. The two dialog builders return dialogs without showing
 * them; ApiCall.makePostRequest takes such a dialog and dismisses it when an answer arrives. The
 * isInvalid checks return true on bad input, while isEmptyEditText and checkMinLengthPassword
 * return true for the case they name, so callers branch differently on each. setBadgeCount keeps
 * one BadgeDrawable in the icon's badge layer and updates it in place.
 */
package torvevex.mobile.utilites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import torvevex.mobile.R;

/**
 * Shared helpers: logging, toasts, progress dialogs, field checks, HTML to text and the
 * notification badge.
 */
public class Utils {

    /**
     * String.valueOf turns a null message into the text "null" instead of handing null to Log.d.
     */
    public static void printValue(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showBottomToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Anchored bottom centre, lifted 100 pixels from the edge; LENGTH_LONG keeps it up longer
        // than showShortToast.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /** A not cancelable dialog holding the custom progress layout; callers show it. */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; the platform refuses window feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressdialog_custom);
        dialog.setCancelable(false);
        // A transparent window background, so only the custom layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /** A not cancelable progress dialog with a wait message; callers show it. */
    public static Dialog createProgressDialogWithMsg(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isEmptyEditText(String value) {
        // Whitespace-only text counts as empty, e.g. "   " gives true; value must not be null, or
        // trim throws.
        return value.trim().isEmpty();
    }

    /** True when the email is NOT valid. */
    public static boolean isInvalidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** True when the mobile number is NOT 10 digits. */
    public static boolean isInvalidMobileNumber(String mobile) {
        // Exactly ten ASCII digits after trimming: "9876543210" passes, while "98765", the
        // nine-digit "912345678" and "+919876543210" are all invalid.
        return !mobile.trim().matches("\\d{10}");
    }

    /** True when the pincode is NOT 6 digits. */
    public static boolean isInvalidPincode(String pincode) {
        // Six digits after trimming, e.g. "560034"; whether the code belongs to any place is not
        // checked here.
        return !pincode.trim().matches("\\d{6}");
    }

    /** True when the password has 8 to 16 characters. */
    public static boolean checkMinLengthPassword(String password) {
        // Length is taken untrimmed, so spaces count: "short" (5) fails, "secret123" (9) passes,
        // and 17 characters fail.
        return password.length() >= 8 && password.length() <= 16;
    }

    @SuppressWarnings("deprecation")
    public static String convertHtmlIntoText(String html) {
        // The one-argument fromHtml is deprecated on newer platform versions, hence the
        // suppression; tags are dropped and entities such as &amp; become their characters.
        return Html.fromHtml(html).toString();
    }

    /** Draws count into the badge layer (R.id.ic_badge) of the menu icon; 0 draws nothing. */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        // Reuses the BadgeDrawable already in the badge layer so repeated calls update one
        // drawable; when the layer holds any other drawable, a new badge replaces it.
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        // mutate gives this icon its own state, so swapping a layer does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        icon.invalidateSelf();
    }

    static class BadgeDrawable extends Drawable {
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textRect = new Rect();
        private String count = "";

        BadgeDrawable(Context context) {
            badgePaint.setColor(Color.RED);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                    context.getResources().getDisplayMetrics()));
        }

        void setCount(int count) {
            // Zero or negative counts store "", which draw treats as nothing to paint.
            this.count = count <= 0 ? "" : String.valueOf(count);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (count.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the larger side and the circle sits in the top-right
            // corner: 48x48 bounds give radius 12, centred 12 px in from the right and the top.
            float radius = Math.max(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, badgePaint);
            textPaint.getTextBounds(count, 0, count.length(), textRect);
            // drawText's y is the baseline, so adding half the glyph height brings the text's
            // middle onto the circle centre; Align.CENTER centres it on centerX.
            canvas.drawText(count, centerX, centerY + textRect.height() / 2f, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Translucent because only a circle is painted and the rest of the bounds stays clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
