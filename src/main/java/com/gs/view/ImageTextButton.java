package com.gs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribevan.activity.R;

/**
 * Inflates shop_btn and shows two texts; background calls go to the inflated root.
 */
public class ImageTextButton extends LinearLayout {

    private TextView partsText;
    private TextView totalPriceText;
    private LinearLayout rootLayout;

    /**
     * The text goes to the parts text.
     */
    public ImageTextButton(Context context, String text) {
        this(context, (AttributeSet) null);
        partsText.setText(text);
    }

    /**
     * Inflates the layout and sets the three fields.
     */
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shop_btn, null);
        addView(rootLayout);
        partsText = (TextView) findViewById(R.id.parts);
        totalPriceText = (TextView) findViewById(R.id.totalPrice);
    }

    /**
     * Sets the parts text and the total price text.
     */
    public void setText(String parts,String totalPrice) {
        partsText.setText(parts);
        totalPriceText.setText(totalPrice);
    }

    /**
     * Same order as setText: {parts, totalPrice}.
     */
    public String[] getText() {
        String parts = partsText.getText().toString();
        String totalPrice = totalPriceText.getText().toString();
        return new String[] {parts, totalPrice};
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // A background from the layout file is set by the base constructor, before the root exists.
        if (rootLayout == null) {
            super.setBackgroundDrawable(d);
            return;
        }
        rootLayout.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }
}
