/*
 * Shows a full-width, centered dialog that lists entrance icons in a grid and has its own close
 * button. The constructor builds and shows the dialog, fills its window with the layout and sizes
 * it through initWindow. It then wires an IconEntranceAdapter that gets the caller's click
 * listener, the read flag and this wrapper, so the adapter can reach dismiss. Touching outside
 * does not close it unless setCancelableOnTouchOutside(true) is called later.
 */
package com.elnovia.ticket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.ui.recommend2.IconEntranceAdapter;

import java.util.List;

public class IconEntranceDialog {

    Context context;

    List<IconEntranceInfo> entranceList;

    Dialog dialog;

    Window window;

    public IconEntranceDialog(Context context, List<IconEntranceInfo> entranceList,
            final View.OnClickListener listener,boolean isReaded) {
        this.context = context;
        this.entranceList = entranceList;
        dialog = new Dialog(context, R.style.IndexExpandDialog);
        window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_icon_entrance);
        initWindow();
        ImageView close = (ImageView) window.findViewById(R.id.iv_close);
        GridView gridView = (GridView) window.findViewById(R.id.gv_icon_entrance);
        IconEntranceAdapter entranceAdapter = new IconEntranceAdapter(context,
                entranceList, true, this);
        entranceAdapter.setEntranceClickListener(listener);
        gridView.setAdapter(entranceAdapter);
        entranceAdapter.setRedDotRead(isReaded);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    // 设置dialog弹窗样式
    private void initWindow() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is the full display width in pixels, e.g. 1080 on a 1080-pixel-wide screen, while
        // the height stays as the dialog style gives it.
        layoutParams.width = display.getWidth();
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        // Re-shows the same dialog instance, so a dismissed dialog keeps its list, adapter and
        // listeners.
        dialog.show();
    }
}
