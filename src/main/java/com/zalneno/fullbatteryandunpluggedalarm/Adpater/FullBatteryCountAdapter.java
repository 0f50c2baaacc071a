/*
 * Shows a single-choice list of rows, each a text label with a radio button, and keeps the chosen
 * row's index in `pos`. The constructor reads the starting index from `AppPrefrence`, using the
 * full-battery or low-battery key depending on its flag. A tap on a row moves the selected flag on
 * the models from the old index to the tapped one, then redraws every row so only the radio at
 * `pos` is checked. Callers read the current choice through `getPosition()`.
 */
package com.zalneno.fullbatteryandunpluggedalarm.Adpater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.pojo.SingleItemListModel;

import java.util.ArrayList;

public class FullBatteryCountAdapter extends RecyclerView.Adapter<FullBatteryCountAdapter.SingleListItemHolder> {

    private final ArrayList<SingleItemListModel> mSingleItemListModels;
    private final boolean mIsFromFullOrLowBattery;
    private final Context context;
    private int pos;
    private final int selectedIndex = 0;

    public FullBatteryCountAdapter(Context context, ArrayList<SingleItemListModel> mSingleItemListModels, boolean mIsFromFullOrLowBattery) {
        this.context = context;
        this.mSingleItemListModels = mSingleItemListModels;
        this.mIsFromFullOrLowBattery = mIsFromFullOrLowBattery;

        if (mIsFromFullOrLowBattery) {
            // The flag picks both the `AppPrefrence` getter and the key, so the two uses of this
            // adapter keep separate saved choices.
            pos = AppPrefrence.getIntegerFullBattery(context, "posFullValue");
        } else {
            pos = AppPrefrence.getIntegerLowBattery(context, "posLowValue");
        }

        // The list must hold at least one item, since `get(0)` runs here whatever the saved index
        // is.
        mSingleItemListModels.get(0).setSelected(true);
    }

    /**
     * Returns the index after any taps; this adapter never writes it back to preferences itself.
     */
    public int getPosition() {
        return pos;
    }

    @NonNull
    @Override
    public SingleListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_selected_full_battery_popup, parent, false);
        return new SingleListItemHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull SingleListItemHolder holder, int position) {

        try {
            // Checks the radio only on the row whose index equals `pos`, so after a full redraw
            // exactly that row shows as chosen.
            holder.radio_count_number.setChecked(pos == position);
            holder.onDataBindView(position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("onBindviewfont", "onBindviewFont: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return mSingleItemListModels.size();
    }

    class SingleListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView txt_count_number;
        private final RadioButton radio_count_number;

        SingleListItemHolder(@NonNull View itemView) {
            super(itemView);

            txt_count_number = (TextView) itemView.findViewById(R.id.txt_count_number);
            radio_count_number = (RadioButton) itemView.findViewById(R.id.radio_count_number);


            itemView.setOnClickListener(this);
            // Holders are not reused, so each bind starts from a freshly created row view.
            setIsRecyclable(false);

        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition() is NO_POSITION (-1) during a layout change; such a tap is
            // ignored and the current choice stays.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (pos <= mSingleItemListModels.size()) {
                // Example: with `pos` 2 and a tap on row 4, model 2 is unselected, `pos` becomes 4
                // and model 4 is selected.
                mSingleItemListModels.get(pos).setSelected(false);
                pos = getAdapterPosition();

                mSingleItemListModels.get(pos).setSelected(true);
                // Rebinding every row is what unchecks the old radio, because `onBindViewHolder`
                // recomputes each checked state from `pos`.
                notifyDataSetChanged();
            }
        }

        private void onDataBindView(int position) {

            // The "Actual Full Battery" entry is shown as is; any other value gets a percent sign,
            // so "80" appears as "80%".
            if (mSingleItemListModels.get(position).getItemData().equals("Actual Full Battery")) {
                txt_count_number.setText(mSingleItemListModels.get(position).getItemData());
            } else {
                txt_count_number.setText(mSingleItemListModels.get(position).getItemData() + "%");
            }

        }

    }
}
