/*
 * Compound view that inflates a contact layout into itself, binds its image and name views, and
 * lets callers set the avatar from a Uri through Glide or directly from a Bitmap, and set the name
 * with a color resource. Every constructor runs the same inflate-and-bind step, so the bound
 * fields exist before any setter is called.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.R;

public class ContactView extends LinearLayout {

    @BindView(R.id.img_contact_image)
    ImageView contactImage;
    @BindView(R.id.txt_contact_name)
    TextView contactName;

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with this as root attaches the layout's children, so ButterKnife.bind must come
     * after it to find them.
     */
    private void init() {
        inflate(getContext(), R.layout.contact_view_layout, this);
        ButterKnife.bind(this);
    }

    public void setContactImage(Uri imgUri) {
        // 20 is the rounded corner radius in pixels.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(20));
        // The timestamp signature changes the cache key on every call, so an image replaced at the
        // same Uri is loaded again instead of served from cache; the avatar drawable shows while
        // loading, on failure and when imgUri is null.
        Glide.with(getContext()).load(imgUri).apply(options)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(R.drawable.ic_avatar_white_padding)
                .error(R.drawable.ic_avatar_white_padding)
                .fallback(R.drawable.ic_avatar_white_padding)
                .into(contactImage);
    }

    public void setContactImage(Bitmap bitmap) {
        // A null bitmap falls back to the same default avatar used by the Uri overload.
        if (bitmap == null) {
            contactImage.setImageResource(R.drawable.ic_avatar_white_padding);
        } else {
            contactImage.setImageBitmap(bitmap);
        }
    }

    /**
     * color is a color resource ID, not a color value; it is resolved through ContextCompat only
     * when a context exists.
     */
    public void setContactName(String name, int color) {
        contactName.setText(name);
        if (getContext() != null) {
            contactName.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }
}
