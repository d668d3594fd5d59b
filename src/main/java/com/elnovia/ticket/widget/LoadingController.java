/*
 * Shows one shared loading dialog and lets the back key cancel pending network requests. show and
 * showByType lazily create a LoadingDialog that the system cannot cancel, and attach a key
 * listener. On a back press, that listener cancels every VolleyRequest held in requests, dismisses
 * the dialog and tells the KeyBackListener. dismissDialog hides the dialog and empties requests.
 * Both the listener and dismissDialog lock on the requests list.
 */
package com.elnovia.ticket.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elnovia.ticket.net.volley.VolleyRequest;

import java.util.ArrayList;
import java.util.Iterator;

public class LoadingController
{
    public static interface KeyBackListener
    {
        public void onKeyBackListener(int dialogType);
    }
    
    private final String tag = LoadingController.class.getSimpleName();
    
    private KeyBackListener keyBackListener = null;
    
    private Context context = null;
    
    private ProgressDialog progressDialog = null;
    
    private boolean cancelable = true;
    
    private ArrayList<VolleyRequest> requests = new ArrayList<VolleyRequest>();
    
    private VolleyRequest currentRequest = null;
    
    /**
     * Returns true for every key, so while this listener is attached the dialog consumes all key
     * events and only a back key-down has an effect.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
    {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                synchronized (requests)
                {
                    if (requests != null && !requests.isEmpty())
                    {
                        Iterator<VolleyRequest> iterator = requests.iterator();
                        while (iterator.hasNext())
                        {
                            currentRequest = iterator.next();
                            if (currentRequest != null)
                            {
                                currentRequest.cancel();
                            }
                        }
                        
                    }
                }
                dismissDialog();
                if (keyBackListener != null)
                {
                    // The listener always receives 0 here, not the type that was passed to
                    // showByType.
                    keyBackListener.onKeyBackListener(0);
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                
            }
            
            return true;
        }
    };
    
    public LoadingController(Context context)
    {
        this.context = context;
    }
    
    private void showDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(context);
            // With system cancel turned off, back closes the dialog only through keyListener; when
            // cancelable is false the listener is removed and back does nothing.
            progressDialog.setCancelable(false);
        }
        
        if (cancelable)
        {
            progressDialog.setOnKeyListener(keyListener);
        }
        else
        {
            progressDialog.setOnKeyListener(null);
        }
        
        if (!progressDialog.isShowing())
        {
            // Any exception from show is printed and swallowed, so callers never see a failed show
            // and the dialog simply stays hidden.
            try
            {
                progressDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void show()
    {
        
        showByType(1);
    }
    
    public void showByType(int dialogType)
    {
        // Only type 1 shows the dialog; any other value, e.g. showByType(2), does nothing.
        if (dialogType == 1)
        {
            showDialog();
        }
    }
    
    public void setKeyBackListener(KeyBackListener keyBackListener)
    {
        this.keyBackListener = keyBackListener;
    }
    
    public void dismissDialog()
    {
        
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The list is cleared only when a showing dialog was dismissed; calling dismissDialog
            // with no visible dialog leaves requests untouched.
            synchronized (requests)
            {
                requests.clear();
            }
        }
        
    }
}
