// Stand-in for the RongCloud IM SDK (io.rong.imkit.utilities.OptionsPopupDialog): a list of options in
// a dialog; the chosen index goes to the listener.
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class OptionsPopupDialog {

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private final Context mContext;
    private final String[] mItems;
    private OnOptionsItemClickedListener mListener;

    private OptionsPopupDialog(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, items);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(mContext).setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOptionsItemClicked(which);
                }
            }
        }).show();
    }
}
