/*
 * Lets a horizontal ViewFlow inside this LinearLayout take touch gestures while the static
 * ViewFlow.dragging flag is set. onInterceptTouchEvent records the down point and decides whether
 * a mostly horizontal move belongs to the ViewFlow. onTouchEvent then forwards such events to it.
 * setView must run before dragging is set, because both touch methods dereference viewFlow in that
 * case.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elnovia.ticket.widget.viewflow.ViewFlow;

public class LayersLayoutContainer extends LinearLayout{

    private ViewFlow viewFlow ;

    public LayersLayoutContainer(Context context) {
        super(context);
    }

    public LayersLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reset on every DOWN and UP, and set once a drag turns horizontal; while it is set the
     * gesture keeps being intercepted even if the movement turns vertical.
     */
    boolean  scrolling = false;
    float downX = 0 ;
    float downY = 0 ;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean interceptEvent = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false ;
                downX = ev.getX() ;
                downY = ev.getY() ;
                break;
            case MotionEvent.ACTION_UP:
                scrolling = false ;
                break;
		 
        }


        if(ViewFlow.dragging){
            float movex = ev.getX() ;
            float movey = ev.getY() ;

            float dx = Math.abs(movex - downX) ;
            float dy = Math.abs(movey - downY) ;

            // Example: down at (100,100) and a move to (130,110) give dx 30 and dy 10, so with a
            // flingable ViewFlow the gesture counts as horizontal and is taken from the children.
            if(viewFlow.isFlingable() && Math.abs(dy) < Math.abs(dx) && dx >10){
                scrolling = true ;
            }


            if(!scrolling ){
                // A release within 5 px of the down point counts as a tap: the ViewFlow snaps back
                // to its nearest view and the shared drag flag is cleared.
                if(ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx)<5 ){
                    viewFlow.snapToNearest() ;
                    ViewFlow.dragging = false ;
                }else{
                    interceptEvent = super.onInterceptTouchEvent(ev) ;
                }
            }else{
                interceptEvent = true ;
            }
        }else{
            interceptEvent = super.onInterceptTouchEvent(ev) ;
        }



        return interceptEvent ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float movex = event.getX() ;
        float movey = event.getY() ;

        float dx = Math.abs(movex - downX) ;
        float dy = Math.abs(movey - downY) ;

        boolean consumeEvent ;

        // dx and dy are measured from the point saved in onInterceptTouchEvent, so this relies on
        // the DOWN having passed through there.
        if(ViewFlow.dragging && ((Math.abs(dy) < Math.abs(dx)) || MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())){


            System.out.println("LayersLayout--onTouchEvent--viewflow");
            consumeEvent = viewFlow.onTouchEvent(event) ;
        }else{
            consumeEvent = super.onTouchEvent(event) ;
        }

        return consumeEvent ;
    }

    public void setView(ViewFlow viewFlow){
        this.viewFlow = viewFlow ;
    }


}
