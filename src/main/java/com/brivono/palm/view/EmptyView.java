/*
 * Builds a placeholder view for empty states: chained setters record a background color, logo
 * resource, text and top offsets, and build() inflates the layout, applies those values and adds
 * it as a child of this frame. Setters only store values, so they must be called before build();
 * each build() call inflates and adds one more child.
 */
package com.brivono.palm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivono.palm.R;

public class EmptyView extends FrameLayout {
    private int backgroundColor;
    private int logoResId;
    private int contentTopMargin;
    private int imgTopMargin;
    private String content;
    private OnClickListener onNextClickListener;

    public EmptyView(@NonNull Context context) {
        this(context,null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView build(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view,null);
        ImageView imageView = view.findViewById(R.id.iv_logo);
        TextView textView = view.findViewById(R.id.tv_content);
        // Zero is treated as unset, so setBgColor(0) (fully transparent) leaves the layout's own
        // background in place.
        if(0 != backgroundColor){
            view.setBackgroundColor(backgroundColor);
        }
        // A zero resource id hides the image rather than clearing it, leaving only the text shown.
        if (0 != logoResId) {
            imageView.setImageResource(logoResId);
        } else {
            imageView.setVisibility(GONE);
        }
        // Null or empty content hides the text view entirely.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setVisibility(GONE);
        }
        // The top "margins" are applied as top padding, replacing the layout's own top padding
        // even when left at 0, while the other three sides keep their inflated values.
        textView.setPadding(textView.getPaddingLeft(),contentTopMargin,textView.getPaddingRight(),textView.getPaddingBottom());
        imageView.setPadding(imageView.getPaddingLeft(),imgTopMargin,imageView.getPaddingRight(),imageView.getPaddingBottom());
        addView(view);
        return this;
    }

    public EmptyView setBgColor(int backgroundColor){
        this.backgroundColor = backgroundColor;
        return this;
    }

    public EmptyView setContent(String content) {
        this.content = content;
        return this;
    }

    public EmptyView setContentTopMargin(int contentTopMargin) {
        this.contentTopMargin = contentTopMargin;
        return this;
    }

    public EmptyView setImgTopMargin(int imgTopMargin) {
        this.imgTopMargin = imgTopMargin;
        return this;
    }

    public EmptyView setLogoResId(int logoResId) {
        this.logoResId = logoResId;
        return this;
    }

    public EmptyView setOnNextClickListener(OnClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
        return this;
    }
}
