/*
 * Title bar view that inflates its own layout and fills the title, right-hand text, right-hand
 * image and background from XML attributes. The background setters are overridden to paint the
 * inner titleLineLL instead of this layout.
 */
package com.w.akvalley.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w.akvalley.R;

public class BackTitle extends RelativeLayout {
    private TextView tv_title, tv_right;
    private ImageView img_right;
    private LinearLayout titleLineLL;

    public BackTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by raw index into the BackTitle styleable array, so indexes 0 to 3
        // must follow that array's order; the TypedArray is recycled only after every value is
        // read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BackTitle);
        String title = a.getString(3);
        String rightTitle = a.getString(2);
        int bgColor = a.getColor(0, context.getResources().getColor(R.color.color_00000000));
        Drawable rightImg = a.getDrawable(1);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_back_title, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        titleLineLL = (LinearLayout) findViewById(R.id.titleLineLL);

        img_right = (ImageView) findViewById(R.id.img_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The background overrides write to titleLineLL, so this call must come after titleLineLL
        // is found above.
        setBackgroundColor(bgColor);
        setTitle(title);
        setRightText(rightTitle);
        // Without a right-hand drawable attribute the image keeps whatever the layout gives it.
        if (rightImg != null) {
            setRightImage(rightImg);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitle(int text) {
        tv_title.setText(text);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void setRightText(int text) {
        tv_right.setText(text);
    }

    @Override
    public void setBackgroundResource(int id) {
        titleLineLL.setBackgroundResource(id);
    }

    @Override
    public void setBackgroundColor(int id) {
        titleLineLL.setBackgroundColor(id);
    }

    public void setRightImage(int resId) {
        img_right.setImageResource(resId);
    }

    public void setRightImage(Drawable drawable) {
        img_right.setImageDrawable(drawable);
    }
}
