/*
 * Shows a labelled dropdown input and lets the user change its value through a single-choice
 * dialog. Views created in buildView are used by bindListeners and bindInput, so buildView has to
 * run before them. bindInput sets the starting choice. Tapping the value text or the arrow button
 * calls showDropdown, which lists the option names and marks the current one. onOptionSelected
 * stores the picked option through setSelectData, shows its name and calls notifyListener.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.widget.SingleChoiceDialog;

import java.util.Arrays;
import java.util.List;

public class DropdownInputComponent extends BaseComponent<InputBean.Dropdown> {

    private TextView tvTitle;
    private TextView valueView;
    private ImageButton dropDownButton;
    private View rootView;

    /**
     * Null until bindInput finds a saved choice or a first option. The dialog pre-selects by
     * matching this option's name.
     */
    private InputBean.Dropdown selectedOption;

    public DropdownInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup parentContainer) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.ve_input_effect, parentContainer, false);

        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        valueView = (TextView) rootView.findViewById(R.id.value_tv);
        dropDownButton = (ImageButton) rootView.findViewById(R.id.drop_down_ib);
    }

    private void onValueClicked(View v) {
        showDropdown();
    }

    @Override
    void bindListeners(@NonNull final Context context) {
        // One listener serves both views, so tapping the text or the arrow opens the same dialog.
        View.OnClickListener listener = v -> onValueClicked(v);
        valueView.setOnClickListener(listener);
        dropDownButton.setOnClickListener(listener);
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        tvTitle.setText(inputBean.title);

        // A saved selection wins over the default. With options [A, B] and selectData B, B is
        // shown; with no selectData, A is shown. When neither applies, the field keeps its earlier
        // value, which is null on the first bind.
        if (inputBean.selectData instanceof InputBean.Dropdown) {
            selectedOption = (InputBean.Dropdown) inputBean.selectData;
        } else if (inputBean.dropdown != null && inputBean.dropdown.size() > 0) {
            selectedOption = inputBean.dropdown.get(0);
        }

        if (null != selectedOption) {
            valueView.setText(selectedOption.name);
        } else {
            valueView.setText(inputBean.tips);
        }
    }

    private void showDropdown() {
        InputBean inputBean = getInputBean();
        // With no options there is nothing to list, so no dialog opens.
        if (inputBean == null || inputBean.dropdown == null || inputBean.dropdown.size() <= 0) {
            return;
        }

        FragmentActivity activity = getFragment().getActivity();
        if(activity == null){
            return;
        }

        try {
            String selectedName = selectedOption == null ? "" : selectedOption.name;
            String[] dataSource = new String[inputBean.dropdown.size()];
            // Stays -1 when no option name equals the current name and is passed to the dialog as
            // it is. If names repeat, the last match wins.
            int selectedIndex = -1;
            for (int i = 0; i < inputBean.dropdown.size(); i++) {
                dataSource[i] = inputBean.dropdown.get(i).name;
                if (selectedName.equals(inputBean.dropdown.get(i).name)) {
                    selectedIndex = i;
                }
            }
            SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(activity);
            singleChoiceDialog.setItems(Arrays.asList(dataSource), selectedIndex);
            singleChoiceDialog.setOnSelectListener((dialog, which, item) -> onOptionSelected(inputBean, dialog, which, item));
            singleChoiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void onOptionSelected(InputBean inputBean, SingleChoiceDialog dialog, int which, List item) {
        // An out-of-range index leaves the selection unchanged, but the dialog is still dismissed.
        if (which >= 0 && which < inputBean.dropdown.size()) {
            selectedOption = inputBean.dropdown.get(which);
            // The new option is stored with setSelectData before notifyListener runs.
            setSelectData(selectedOption);
            valueView.setText(selectedOption.name);
            notifyListener();
        }
        dialog.dismiss();
    }
    @Override
    public View getView() {
        return rootView;
    }

    public InputBean.Dropdown getSelectedOption() {
        return selectedOption;
    }

    @Override
    public boolean validateInput(boolean showError) {
        // Always reports valid, even when no option is selected.
        return true;
    }
}
