/*
 * Groups the title-bar slots a screen can fill: one element for the whole bar, main and secondary
 * elements on the left and right, and one in the middle. The constructors fill the left main,
 * middle and right main slots in that order, and the rest start null. Each getter creates an empty
 * TitleBarElement on first access and keeps it, so callers can configure a slot without null
 * checks. Nothing is drawn here; rendering goes through each element's show methods.
 */
package com.elnovia.ticket.model.titlebar;

/***
 * TitleBarWhole包括多个TitleBarElement，默认是三个布局
 */

public class TitleBarWhole
{
    /**
     * Kept apart from the five positional slots; only its own getter and setter touch it.
     */
    private TitleBarElement entireElement;
    private TitleBarElement leftElementMain;
    private TitleBarElement leftElementVice;
    private TitleBarElement middleElement;
    private TitleBarElement rightElementMain;
    private TitleBarElement rightElementVice;

    public TitleBarWhole()
    {
    }

    /**
     * Fills only the left main slot.
     */
    public TitleBarWhole(TitleBarElement leftElement)
    {
        this.leftElementMain = leftElement;
    }

    public TitleBarWhole(TitleBarElement leftElement,
            TitleBarElement middleElement)
    {
        this.leftElementMain = leftElement;
        this.middleElement = middleElement;
    }

    public TitleBarWhole(TitleBarElement leftElement,
            TitleBarElement middleElement, TitleBarElement rightElement)
    {
        this.leftElementMain = leftElement;
        this.middleElement = middleElement;
        this.rightElementMain = rightElement;
    }

    /**
     * Lazy creation means the getter never returns null, and repeated calls return the same
     * instance until a setter replaces it.
     */
    public TitleBarElement getEntireElement()
    {
        if (entireElement == null)
        {
            entireElement = TitleBarElement.getInstance();
        }
        return entireElement;
    }

    public TitleBarElement getLeftElementMain()
    {
        if (leftElementMain == null)
        {
            leftElementMain = TitleBarElement.getInstance();
        }
        return leftElementMain;
    }

    public TitleBarElement getLeftElementVice()
    {
        if (leftElementVice == null)
        {
            leftElementVice = TitleBarElement.getInstance();
        }
        return leftElementVice;
    }

    public TitleBarElement getMiddleElement()
    {
        if (middleElement == null)
        {
            middleElement = TitleBarElement.getInstance();
        }
        return middleElement;
    }

    public TitleBarElement getRightElementMain()
    {
        if (rightElementMain == null)
        {
            rightElementMain = TitleBarElement.getInstance();
        }
        return rightElementMain;
    }

    public TitleBarElement getRightElementVice()
    {
        if (rightElementVice == null)
        {
            rightElementVice = TitleBarElement.getInstance();
        }
        return rightElementVice;
    }

    /**
     * Passing null clears the slot; the next getter call then creates a fresh empty element.
     */
    public void setEntireElement(TitleBarElement entireElement)
    {
        this.entireElement = entireElement;
    }

    public void setLeftElementMain(TitleBarElement leftElement)
    {
        this.leftElementMain = leftElement;
    }

    public void setLeftElementVice(TitleBarElement leftElement)
    {
        this.leftElementVice = leftElement;
    }

    public void setMiddleElement(TitleBarElement middleElement)
    {
        this.middleElement = middleElement;
    }

    public void setRightElementMain(TitleBarElement rightElement)
    {
        this.rightElementMain = rightElement;
    }

    public void setRightElementVice(TitleBarElement rightElement)
    {
        this.rightElementVice = rightElement;
    }

}
