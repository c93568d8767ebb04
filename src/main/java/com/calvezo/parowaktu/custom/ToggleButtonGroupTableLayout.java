package com.calvezo.parowaktu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A TableLayout whose TableRows hold radio buttons, kept as one group: checking a button unchecks
 * the one checked before, so at most one is checked at a time.
 */
public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    private RadioButton activeRadioButton;

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        setCheckedRadioButton((RadioButton) v);
    }

    public void setCheckedRadioButton(RadioButton radioButton) {
        if (activeRadioButton != null && activeRadioButton != radioButton) {
            activeRadioButton.setChecked(false);
        }
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
    }

    /**
     * Returns the id of the checked radio button, or -1 when none is checked.
     */
    public int getCheckedRadioButtonId() {
        if (activeRadioButton != null) {
            return activeRadioButton.getId();
        }
        return View.NO_ID;
    }

    /**
     * Every other addView of TableLayout ends here; the radio buttons of an added row join the
     * group.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            for (int i = 0; i < row.getChildCount(); i++) {
                View view = row.getChildAt(i);
                if (view instanceof RadioButton) {
                    view.setOnClickListener(this);
                    if (((RadioButton) view).isChecked()) {
                        setCheckedRadioButton((RadioButton) view);
                    }
                }
            }
        }
    }
}
