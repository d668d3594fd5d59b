/*
 * A ProgressDialog with the app's dialog style whose onCreate replaces the default progress
 * content with the loading_dialog layout; LoadingController creates and shows it.
 */
package com.elnovia.ticket.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.elnovia.ticket.R;

public class LoadingDialog extends ProgressDialog
{
    
    public LoadingDialog(Context context)
    {
        super(context, R.style.QianbaoDialog);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
    }
    
}
