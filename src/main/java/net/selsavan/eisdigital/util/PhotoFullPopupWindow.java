/*
 * Builds its own full-screen black layout holding the picture, and an optional caption below it,
 * and shows itself as soon as it is constructed. A tap anywhere on it closes it.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows one picture over the whole screen until it is tapped.
 */
public class PhotoFullPopupWindow extends PopupWindow {

    ImageView imageView;

    /**
     * @param bitmap  shown as it is instead of loading imageUrl, when given
     * @param caption shown under the picture, when given
     */
    public PhotoFullPopupWindow(Context context, View anchorView, String imageUrl, Bitmap bitmap, String caption) {
        // The content is a fresh LinearLayout filling the screen, and focusable is true so the
        // popup takes key events, including back.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        // Zero height with weight 1 gives the picture all the space the caption leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // A given bitmap wins; imageUrl is only loaded when bitmap is null.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            UtilityService.setPictureToImageViewByURL(context, imageView, imageUrl, UtilityService.DefImageType.IMAGE);
        if (caption != null) {
            TextView tvCaption = new TextView(context);
            tvCaption.setTextColor(Color.WHITE);
            tvCaption.setText(caption);
            layout.addView(tvCaption);
        }
        // The image and caption do not take clicks themselves, so any tap reaches the layout and
        // closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The anchor only supplies the window to show over; the popup is centred on the screen
        // whatever its position.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
