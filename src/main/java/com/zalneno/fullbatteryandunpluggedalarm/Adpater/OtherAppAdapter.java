package com.zalneno.fullbatteryandunpluggedalarm.Adpater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.pojo.OtherAppGetSet;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class OtherAppAdapter extends RecyclerView.Adapter<OtherAppAdapter.SingleListItemHolder> {

    private static final String TAG = "AdapterOtherApps";
    private final List<OtherAppGetSet> mOtherAppGetSet;
    private final Context mContext;
    /**
     * Index of the last tapped row, written by the holder's click handler just before it is used.
     */
    private int pos;
    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();


    public OtherAppAdapter(Context context, List<OtherAppGetSet> mOtherAppGetSet1) {
        mContext = context;
        mOtherAppGetSet = mOtherAppGetSet1;
    }

    @NonNull
    @Override
    public SingleListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_apps, parent, false);
        return new SingleListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleListItemHolder holder, int position) {
        try {
            // Prefixing `""` builds a `String` for `setText`; a null name or description shows as
            // the text "null".
            holder.mItemName.setText("" + mOtherAppGetSet.get(position).getApp_name());
            holder.mItemDesc.setText("" + mOtherAppGetSet.get(position).getApp_desc());
            Glide.with(mContext).load(mOtherAppGetSet.get(position).getApp_icon_url()).into(holder.mImageIcon);

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: " + e.getMessage());

        }
    }


    @Override
    public int getItemCount() {
        return mOtherAppGetSet.size();
    }

    //check app is install or not and install
    private void checkAppIsInstallOrNot(String packageName, String App_url, View view) {

        //if app install then directly open on device . If not then open its store link.
        if (appInstalledOrNot(packageName)) {
            Intent launchIntent;
            // Reached only when the package lookup succeeded; no internet check is needed for a
            // local launch.
            launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            mContext.startActivity(launchIntent);

        } else { // if not install then open the app link, falling back to play store.
            // The internet check guards only the web and store links, since both need a network to
            // be useful.
            if (mConnectionDetector.check_internet(mContext)) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(App_url));
                if (!MyStartActivity(mContext, intent)) {
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    if (!MyStartActivity(mContext, intent)) {
                        // The Snackbar is attached to the tapped view, which is passed down from
                        // `onClick`.
                        Snackbar.make(view, "Application Not Available", Snackbar.LENGTH_SHORT).show();
                    }
                }

            } else
                Snackbar.make(view, mContext.getResources().getString(R.string.no_internet_desc), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a missing handler into a false result so the caller can try the next link; exceptions
     * other than `ActivityNotFoundException` still propagate.
     */
    private boolean MyStartActivity(Context aContext, Intent aIntent) {
        try {
            aContext.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // A package that is not installed makes this call throw `NameNotFoundException`, which
            // maps to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    class SingleListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView mItemName;
        private final TextView mItemDesc;
        private final ImageView mImageIcon;
        private final TextView mImageInstall;
        private final RelativeLayout mRelativeLayoutInstall;

        SingleListItemHolder(@NonNull View itemView) {
            super(itemView);
            mItemName = itemView.findViewById(R.id.text_app_name);
            mItemDesc = itemView.findViewById(R.id.text_app_desc);
            mImageIcon = itemView.findViewById(R.id.image_icon);
            mImageInstall = itemView.findViewById(R.id.text_install);
            mRelativeLayoutInstall = itemView.findViewById(R.id.relativelayout);
            // Only the inner layout gets the listener, so taps elsewhere on the row do nothing.
            mRelativeLayoutInstall.setOnClickListener(this);
            setIsRecyclable(false);
        }

        @Override
        public void onClick(View view) {

            // The switch handles only the layout's id; clicks from any other view are ignored.
            switch (view.getId()) {
                case R.id.relativelayout:
                    pos = getAdapterPosition();
                    // `NO_POSITION` appears while the list is being laid out; such taps are
                    // dropped.
                    if (pos != RecyclerView.NO_POSITION) {
                        checkAppIsInstallOrNot(mOtherAppGetSet.get(pos).getApp_package_name(), mOtherAppGetSet.get(pos).getApp_short_url(), view);
                    }
                    break;

            }

        }
    }
}
