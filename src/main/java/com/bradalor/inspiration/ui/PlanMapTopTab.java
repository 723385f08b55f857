/*
 * A TextView whose selected state picks its left icon. configItem stores the selected and normal
 * icon resources and then reapplies the current state so an icon appears. toggle flips the state,
 * and the setSelected override swaps the icon on every change.
 */
package com.bradalor.inspiration.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A toggle tab of the plan map: its title with an icon that shows whether it is selected.
 */
public class PlanMapTopTab extends TextView {

    private int selectedIconRes;
    private int normalIconRes;

    public PlanMapTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configItem(String title, int selectedIconRes, int normalIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
        setText(title);
        // Calls setSelected with the unchanged state only so the override runs again and shows the
        // icon that belongs to that state.
        setSelected(isSelected());
    }

    public void toggle() {
        setSelected(!isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int icon = selected ? selectedIconRes : normalIconRes;
        // Both icon ids stay 0 until configItem runs, so any earlier state change leaves the
        // drawables as they are.
        if (icon != 0) {
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }
}
