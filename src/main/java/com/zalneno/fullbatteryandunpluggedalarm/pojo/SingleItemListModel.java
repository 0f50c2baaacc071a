package com.zalneno.fullbatteryandunpluggedalarm.pojo;

/**
 * One row of a single-choice list: its text and whether it is the chosen row.
 */
public class SingleItemListModel {

    private final String itemData;
    private boolean selected;

    public SingleItemListModel(String itemData) {
        this.itemData = itemData;
    }

    public String getItemData() {
        return itemData;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
