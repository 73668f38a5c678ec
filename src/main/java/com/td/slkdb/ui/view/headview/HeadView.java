/*
 * Title bar with left, middle and right sections plus a bottom title, inflated from view_head and
 * added as this layout's only child. Its height is fixed at 7.5% of the screen height. XML
 * attributes from the HeaderView styleable set the initial icons, texts and colours, and each
 * present attribute makes its element and section visible. The public setters and some getters do
 * the same at runtime. By default, tapping the left section finishes the host Activity;
 * setLeftOnClickListener replaces that behaviour.
 */
package com.td.slkdb.ui.view.headview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.utils.ScreenUtils;

import java.text.DecimalFormat;

/**
 * description:公共标题
 */

public class HeadView extends LinearLayout{
    private Context context;
    private ViewGroup root;
    private ViewGroup leftView, midView, rightView;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, midText, rightText,bottomText;
    private LayoutInflater inflater;
    private LinearLayout linearLayout;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setUpView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setUpView(Context context,AttributeSet attrs){
        // Inflated without a parent; the result is attached to this layout at the end of
        // setUpView.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_head, null);

        linearLayout = (LinearLayout) root.findViewById(R.id.head_view);
        // The cast requires head_view's parameters to be LinearLayout.LayoutParams; only the
        // height is changed.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
        int height = ScreenUtils.getScreenHeight(context.getApplicationContext());
        // 标题栏高度为屏幕高度的 7.5%
        layoutParams.height = Integer.parseInt(new DecimalFormat("0").format(height * 0.075));
        linearLayout.setLayoutParams(layoutParams);

        leftView = (ViewGroup) root.findViewById(R.id.left_view);
        midView = (ViewGroup) root.findViewById(R.id.mid_view);
        rightView = (ViewGroup) root.findViewById(R.id.right_view);
        leftIcon = (ImageView) root.findViewById(R.id.left_iv);
        rightIcon = (ImageView) root.findViewById(R.id.right_iv);
        leftText = (TextView) root.findViewById(R.id.left_tv);
        midText = (TextView) root.findViewById(R.id.mid_tv);
        bottomText = (TextView) root.findViewById(R.id.bottom_title);
        rightText = (TextView) root.findViewById(R.id.right_tv);

        // Each element is changed only when its attribute is present, so elements not set here
        // keep their state from view_head.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        if (typedArray.hasValue(R.styleable.HeaderView_rightIcon)) {
            rightIcon.setImageResource(typedArray.getResourceId(R.styleable.HeaderView_rightIcon, android.R.color.transparent));
            rightIcon.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);

        }

        if (typedArray.hasValue(R.styleable.HeaderView_rightText)) {
            rightText.setText(typedArray.getString(R.styleable.HeaderView_rightText));
            rightText.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }

        if (typedArray.hasValue(R.styleable.HeaderView_leftIcon)) {
            leftIcon.setImageResource(typedArray.getResourceId(R.styleable.HeaderView_leftIcon, R.drawable.icon_arrow_left_white));
            leftIcon.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.VISIBLE);
        }

        if (typedArray.hasValue(R.styleable.HeaderView_leftText)) {
            leftText.setText(typedArray.getString(R.styleable.HeaderView_leftText));
            leftText.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.VISIBLE);
        }

        if (typedArray.hasValue(R.styleable.HeaderView_leftTextColor)) {
            leftText.setTextColor(ContextCompat.getColor(context, typedArray.getResourceId(R.styleable.HeaderView_leftTextColor, R.color.black)));
        }
        // Title colour is always set and falls back to black. The title text is set even when the
        // attribute is absent (null clears it), but it is shown only when present.
        midText.setTextColor(ContextCompat.getColor(context, typedArray.getResourceId(R.styleable.HeaderView_titleTextColor, R.color.black)));
        midText.setText(typedArray.getString(R.styleable.HeaderView_title));
        if(typedArray.hasValue(R.styleable.HeaderView_title)) {
            midText.setVisibility(VISIBLE);
            // Size is in pixels; without titleSize it is 20 dp converted by screen density, for
            // example 60 px at density 3. It applies only when a title attribute exists.
            midText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.HeaderView_titleSize, 20 * getResources().getDisplayMetrics().density));
        }

        // Right text colour is set whether or not right text was given, falling back to black.
        rightText.setTextColor(ContextCompat.getColor(context, typedArray.getResourceId(R.styleable.HeaderView_rightTextColor, R.color.black)));

        bottomText.setText(typedArray.getString(R.styleable.HeaderView_bottomTitle));
        if(typedArray.hasValue(R.styleable.HeaderView_bottomTitle)){
            bottomText.setVisibility(VISIBLE);
        }


        // Finishes the host only when the view's context is an Activity; otherwise the click does
        // nothing.
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getContext() instanceof Activity){
                    ((Activity)getContext()).finish();
                }
            }
        });
        // Recycled after the last attribute read; the array must not be used after this.
        typedArray.recycle();

        // Added at full width and content height; the bar's height comes from the head_view
        // parameters set above.
        this.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMidText(String midText) {
        this.midText.setVisibility(VISIBLE);
        this.midText.setText(midText);
    }
    public void setBottomText(String bottomTitle) {
        this.bottomText.setVisibility(VISIBLE);
        this.bottomText.setText(bottomTitle);
    }
    /**
     * Also makes the bottom title visible, so reading it has a visible side effect.
     */
    public CharSequence getBottomText(){
        bottomText.setVisibility(VISIBLE);
        return bottomText.getText();
    }
    public void setRightText(String rightText){
        rightView.setVisibility(View.VISIBLE);
        this.rightText.setVisibility(View.VISIBLE);
        this.rightText.setText(rightText);
    }

    /**
     * Like setRightText, this shows the right section and its text before handing back the view.
     */
    public TextView getRightText(){
        rightView.setVisibility(View.VISIBLE);
        this.rightText.setVisibility(View.VISIBLE);
        return rightText;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon.setImageResource(rightIcon);
        this.rightIcon.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
    }
    public void setLeftIcon(int leftIcon){
        this.leftIcon.setImageResource(leftIcon);
        this.leftIcon.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the section's space so the title stays in place. Giving it a new click
     * listener later makes it clickable again.
     */
    public void setLeftIconGone(){
        this.leftIcon.setVisibility(View.INVISIBLE);
        leftView.setVisibility(View.INVISIBLE);
        leftView.setClickable(false);
    }

    public ViewGroup getLeftView() {
        return leftView;
    }

    public ViewGroup getMidView() {
        return midView;
    }

    public ViewGroup getRightView() {
        return rightView;
    }

    public void setLeftOnClickListener(OnClickListener onClickListener){
        leftView.setOnClickListener(onClickListener);
    }
    public void setRightOnClickListener(OnClickListener onClickListener){
        rightView.setOnClickListener(onClickListener);
    }

    public TextView getLeftText() {
        return leftText;
    }

    /**
     * Only replaces the reference that getLeftText returns; the inflated view in the layout is not
     * changed.
     */
    public void setLeftText(TextView leftText) {
        this.leftText = leftText;
    }
}
