package com.bradalor.inspiration.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradalor.inspiration.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One drop-down of a filter bar: a label with an arrow; showPopup opens the choices under it, with
 * the selected one checked, and picking one reports it to the listener and closes the list.
 */
public class FilterItemView extends LinearLayout {

    public interface OnPopUpViewItemSelectListener {
        void onPopUpItemSelect(BaseModel object);
    }

    /** Height of the opened list in pixels; 0 means as high as its items. */
    public int popupwindowHeight;

    private final TextView textView;
    private final TextView arrowView;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private List<BaseModel> items = new ArrayList<>();
    private OnPopUpViewItemSelectListener listener;
    private boolean expanded;

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
        arrowView = new TextView(context);
        arrowView.setText(" ▼");
        addView(arrowView);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onPopUpItemSelect(items.get(position));
                }
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (expanded) {
                    toggleView();
                }
            }
        });
    }

    public void setItemText(String text) {
        textView.setText(text);
    }

    /**
     * The choices, shown by their aliasName, and the index of the one to check.
     */
    public void insertPopUpData(List<BaseModel> data, long selectedIndex) {
        items = data;
        List<String> names = new ArrayList<>();
        for (BaseModel item : data) {
            names.add(item.aliasName);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked((int) selectedIndex, true);
    }

    /** Flips the arrow between open and closed. */
    public void toggleView() {
        expanded = !expanded;
        arrowView.setText(expanded ? " ▲" : " ▼");
    }

    public void showPopup() {
        popupWindow.setHeight(popupwindowHeight > 0 ? popupwindowHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(this);
    }

    public void setPopUpViewItemSelectListener(OnPopUpViewItemSelectListener listener) {
        this.listener = listener;
    }
}
