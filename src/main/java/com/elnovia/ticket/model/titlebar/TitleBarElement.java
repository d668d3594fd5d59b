/*
 * Describes one title-bar slot (text, text color, an optional drawable and where it sits, a
 * background color, or a whole custom View) and pushes those settings onto a LinearLayout and/or
 * TextView passed to show. Colors use DEFAULT_RESOURCE_ID as a not-set marker, so show leaves the
 * view's own color alone for them. The show overloads call showLayout for the container (custom
 * View, background) and showText for the label (color, text, drawable), in that order when both
 * are given. No view is kept; each show call reapplies the current fields.
 */
package com.elnovia.ticket.model.titlebar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.utils.ScreenUtils;

/***
 * TitleBar的建模与初步封装
 */

public class TitleBarElement
{
    /**
     * Where setImageForText places the drawable: as the whole TextView background, or as the
     * compound drawable on one side.
     */
    public enum ImageLoation
    {
        BACKGROUND, LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Not-set marker; backGroundColor and textColor start at the same literal -100, and showLayout
     * and showText skip any color equal to it.
     */
    public static final int DEFAULT_RESOURCE_ID = -100;
    private int backGroundColor = -100;
    private Drawable image = null;
    /**
     * Starts as LEFT; only the two-argument setImage changes it, and the one-argument setImage
     * puts it back to LEFT.
     */
    private ImageLoation imageLoation = ImageLoation.LEFT;
    private int textColor = -100;
    /**
     * Empty by default, so showText clears the label rather than leaving older text in place.
     */
    private String textContent = "";
    /**
     * When non-null, showLayout replaces every child of the parent layout with this view.
     */
    private View viewContent = null;

    /*
     * -------------------------------------------------------------- ---------
     * 构造函数
     */

    public TitleBarElement()
    {
    }

    public TitleBarElement(int backGroundColor)
    {
        this.backGroundColor = backGroundColor;
    }

    public TitleBarElement(Drawable image)
    {
        this.image = image;
    }

    public TitleBarElement(View viewContent)
    {
        this.viewContent = viewContent;
    }

    public TitleBarElement(String textContent)
    {
        this.textContent = textContent;
    }

    public TitleBarElement(String textContent, int textColor)
    {
        this.textContent = textContent;
        this.textColor = textColor;
    }

    /**
     * Takes no location, so the image keeps the default LEFT placement.
     */
    public TitleBarElement(String textContent, int textColor,
            Drawable image, int backgroundColor, View viewContent)
    {
        this.textContent = textContent;
        this.textColor = textColor;
        this.image = image;
        this.backGroundColor = backgroundColor;
        this.viewContent = viewContent;
    }

    /*
     * -------------------------------------------------------------- ---------
     * 快捷使用
     */

    public static TitleBarElement getInstance()
    {
        // Each getInstance overload only forwards to the matching constructor and returns a new
        // element.
        return new TitleBarElement();
    }

    public static TitleBarElement getInstance(int backGroundColor)
    {
        return new TitleBarElement(backGroundColor);
    }

    public static TitleBarElement getInstance(Drawable image)
    {
        return new TitleBarElement(image);
    }

    public static TitleBarElement getInstance(View viewContent)
    {
        return new TitleBarElement(viewContent);
    }

    public static TitleBarElement getInstance(String textContent)
    {
        return new TitleBarElement(textContent);
    }

    public static TitleBarElement getInstance(String textContent, int textColor)
    {
        return new TitleBarElement(textContent, textColor);
    }

    public static TitleBarElement getInstance(String textContent,
            int textColor, Drawable image, int backgroundColor, View viewContent)
    {
        return new TitleBarElement(textContent, textColor, image,
                backgroundColor, viewContent);
    }

    /***
     * 把图像绑定到TextView的适当位置
     */
    private void setImageForText(TextView tv_Content)
    {
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set before
        // this call, as showText does; each side case passes null for the other three sides and so
        // clears any drawable there.
        switch (imageLoation)
        {
        case BACKGROUND:
            tv_Content.setBackgroundDrawable(image);
            break;
        case LEFT:
            tv_Content.setCompoundDrawables(image, null, null, null);
            break;
        case TOP:
            tv_Content.setCompoundDrawables(null, image, null, null);
            break;
        case RIGHT:
            tv_Content.setCompoundDrawables(null, null, image, null);
            break;
        case BOTTOM:
            tv_Content.setCompoundDrawables(null, null, null, image);
            break;
        }
    }

    private void showLayout(LinearLayout ll_Parent)
    {
        // A null parent makes the call a no-op.
        if (ll_Parent != null)
        {
            // 有ViewContent属性时，清空子View，将viewContent添加在该LinearLayout上
            if (viewContent != null)
            {
                // Clearing first makes the custom view the only child, even when show is called
                // more than once.
                ll_Parent.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 居中显示
                params.gravity = Gravity.CENTER;

                ll_Parent.addView(viewContent, 0, params);
            }
            // Skipped while the color still holds the -100 marker, leaving the layout's current
            // background.
            if (backGroundColor != DEFAULT_RESOURCE_ID)
            {
                ll_Parent.setBackgroundColor(backGroundColor);
            }
        }
    }

    private void showText(TextView tv_Content)
    {
        // A null TextView makes the call a no-op; with a null image, any compound drawables set by
        // an earlier call stay on the TextView.
        if (tv_Content != null)
        {
            // 文字颜色
            if (textColor != DEFAULT_RESOURCE_ID)
            {
                tv_Content.setTextColor(textColor);
            }
            // 文字内容，如果有的话就设置，没有的话清空
            if (!TextUtils.isEmpty(textContent))
            {
                // TextUtils.isEmpty treats null and "" alike, so either one clears the label
                // through the else branch.
                tv_Content.setText(textContent);
            }
            else
            {
                // 清空该Text的内容
                tv_Content.setText("");
            }
            // 文字图片
            if (image != null)
            {
                // 按图片固有尺寸设置边界
                image.setBounds(0, 0, image.getIntrinsicWidth(),
                        image.getIntrinsicHeight());
                // The bounds set just above are what setImageForText relies on; the 5dp gap below
                // is converted to pixels through ScreenUtils.dpToPx.
                setImageForText(tv_Content);
                // 图文间距
                tv_Content.setCompoundDrawablePadding((int) ScreenUtils
                        .dpToPx(5.0F));
            }
        }
    }

    public int getBackGroundColor()
    {
        return backGroundColor;
    }

    public Drawable getImage()
    {
        return image;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public String getTextContent()
    {
        return textContent;
    }

    public View getViewContent()
    {
        return viewContent;
    }

    public void setBackGroundColor(int backGroundColor)
    {
        this.backGroundColor = backGroundColor;
    }

    /**
     * 把文字图片设到文字左侧
     * 
     * @param image
     */
    public void setImage(Drawable image)
    {
        this.image = image;
        // Overrides any location from an earlier two-argument call.
        this.imageLoation = ImageLoation.LEFT;
    }

    public void setImage(Drawable image, ImageLoation imageLoation)
    {
        this.image = image;
        this.imageLoation = imageLoation;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void setTextContent(String textContent)
    {
        this.textContent = textContent;
    }

    public void setViewContent(View viewContent)
    {
        this.viewContent = viewContent;
    }

    /**
     * 在指定的LinearLayout中显示内容
     * 
     * @param ll_Parent
     */
    public void show(LinearLayout ll_Parent)
    {
        // Only the container is updated; text, text color and image are ignored.
        showLayout(ll_Parent);
    }

    public void show(LinearLayout ll_Parent, TextView tv_Content)
    {
        // Either argument may be null, and then only its half of the work is skipped.
        showLayout(ll_Parent);
        showText(tv_Content);
    }

    public void show(TextView tv_Content)
    {
        // Only the label is updated; viewContent and the background color are ignored.
        showText(tv_Content);
    }
}
