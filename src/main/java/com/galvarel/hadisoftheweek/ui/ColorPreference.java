/*
 * A preference that shows the chosen colour as a swatch and lets the user pick from a fixed
 * palette. initAttrs reads the palette (hex strings parsed to colour ints), the item layout and
 * the column count from XML attributes, and onBindViewHolder paints the widget from mValue. A
 * click only forwards the preference key to the registered listener. The nested
 * ColorDialogFragment, once given this preference, shows the palette in a grid. On a pick it calls
 * setValue, which persists the colour and refreshes the row, then dismisses.
 */
package com.galvarel.hadisoftheweek.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.galvarel.hadisoftheweek.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPreference extends Preference {
    private static final String TAG = "ColorPreference";

    private View mPreviewView;
    private int[] mColorChoices = new int[0];
    private int mValue = Color.BLACK;
    /**
     * This layout is both the row's widget and each grid cell in the dialog, so it must contain a
     * view with id color_view.
     */
    private int mItemLayoutId = R.layout.dash_grid_item_color;
    private int mNumColumns = 4;
    private Context context;

    public ColorPreference(Context context) {
        super(context);
        this.context = context;
        initAttrs(null, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs, 0);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs, defStyle);
    }

    public interface ColorPreferenceClickedListener {
        void onColorPreferenceClicked(String fragmentTag);
    }
    private ColorPreferenceClickedListener listener;
    public void setListener(ColorPreferenceClickedListener value) {
        this.listener = value;
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.ColorPreference, defStyle, defStyle);
        try {
            mItemLayoutId = attributes.getResourceId(
                    R.styleable.ColorPreference_itemLayout, mItemLayoutId);
            mNumColumns = attributes.getInteger(
                    R.styleable.ColorPreference_numColumns, mNumColumns);
            // Falls back to the default palette when the attribute is absent. Every string must
            // parse with Color.parseColor, which throws IllegalArgumentException otherwise.
            int colorChoicesId = attributes.getResourceId(
                    R.styleable.ColorPreference_colorChoices,
                    R.array.default_color_choice_values);
            if (colorChoicesId > 0) {
                String[] hexColors = attributes.getResources().getStringArray(
                        colorChoicesId);
                mColorChoices = new int[hexColors.length];
                for (int i = 0; i < hexColors.length; i++) {
                    mColorChoices[i] = Color.parseColor(hexColors[i]);
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a colour string fails to
            // parse.
            attributes.recycle();
        }
        setWidgetLayoutResource(mItemLayoutId);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mPreviewView = holder.findViewById(R.id.color_view);
        setColorViewValue(mPreviewView, mValue);
    }

    public void setValue(int value) {
        // A change listener that returns false vetoes the change: nothing is stored and the swatch
        // keeps its old colour.
        if (callChangeListener(value)) {
            mValue = value;
            persistInt(value);
            // notifyChanged makes the list rebind this row, which repaints the preview through
            // onBindViewHolder.
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        // listener is dereferenced here, so it must be set before the preference is clicked.
        listener.onColorPreferenceClicked(getKey());
    }

    /**
     * Updates the shown colour without persisting it or calling change listeners. Before the first
     * bind mPreviewView is null and setColorViewValue does nothing, so the value appears at the
     * next bind.
     */
    public void setDefaultColor(int value) {
        mValue = value;
        setColorViewValue(mPreviewView, value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores the stored colour (0 if none) or uses the XML default. Both go through
        // setValue, so change listeners run and the value is persisted.
        setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    public String getFragmentTag() {
        return "color_" + getKey();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Paints an ImageView as a filled circle with an outline, or recolours a TextView's text. Any
     * other view, including null, is left unchanged.
     */
    private static void setColorViewValue(View view, int color) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            Resources res = imageView.getContext().getResources();
            Drawable currentDrawable = imageView.getDrawable();
            GradientDrawable colorChoiceDrawable;
            if (currentDrawable != null
                    && currentDrawable instanceof GradientDrawable) {
                // Reuse drawable
                colorChoiceDrawable = (GradientDrawable)currentDrawable;
            } else {
                colorChoiceDrawable = new GradientDrawable();
                colorChoiceDrawable.setShape(GradientDrawable.OVAL);
            }
            // Converts 1 dp to pixels; cast to int, it becomes the outline width, for example 2 on
            // a density-2.0 screen.
            float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    res.getDisplayMetrics());

            // The outline is the colour scaled to 192/256 per channel, so red 200 becomes 150.
            // Color.rgb makes the result opaque, dropping alpha.
            int darkenedColor = Color.rgb(
                    Color.red(color) * 192 / 256,
                    Color.green(color) * 192 / 256,
                    Color.blue(color) * 192 / 256);
            colorChoiceDrawable.setColor(color);
            colorChoiceDrawable.setStroke((int)density, darkenedColor);
            imageView.setImageDrawable(colorChoiceDrawable);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * setPreference must be called before the dialog is shown, because onCreateDialog reads
     * mPreference directly.
     */
    public static class ColorDialogFragment extends DialogFragment {
        private ColorGridAdapter mAdapter;
        private ColorPreference mPreference;
        private GridView mColorGrid;

        public static ColorDialogFragment newInstance() {
            ColorDialogFragment dialogFragment = new ColorDialogFragment();
            return dialogFragment;
        }

        public void setPreference(ColorPreference preference) {
            mPreference = preference;
            tryBindLists();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            tryBindLists();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View r = inflater.inflate(R.layout.dash_dialog_colors, null);

            mColorGrid = r.findViewById(R.id.color_grid);
            mColorGrid.setNumColumns(mPreference.mNumColumns);

            mColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mPreference.setValue(mAdapter.getItem(i));
                    dismiss();
                }
            });

            tryBindLists();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(r);
            return builder.create();
        }

        /**
         * Called from setPreference, onAttach and onCreateDialog because the preference, the
         * attachment and the grid can arrive in any order. It binds only once all three exist and
         * creates the adapter only once.
         */
        private void tryBindLists() {
            if (mPreference == null) {
                return;
            }
            if (isAdded() && mAdapter == null) {
                mAdapter = new ColorGridAdapter();
            }
            if (mAdapter != null && mColorGrid != null) {
                mAdapter.setSelectedColor(mPreference.getValue());
                mColorGrid.setAdapter(mAdapter);
            }
        }

        private class ColorGridAdapter extends BaseAdapter {

            private int mSelectedColor;
            private List<Integer> mChoices;

            private ColorGridAdapter() {
                mChoices = new ArrayList<Integer>();
                int[] choices = mPreference.mColorChoices;
                for (int c : choices) {
                    mChoices.add(c);
                }
            }

            @Override
            public int getCount() {
                return mChoices.size();
            }

            @Override
            public Integer getItem(int i) {
                return mChoices.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The colour value itself serves as the row id.
                return mChoices.get(i);
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    view = inflater.inflate(mPreference.mItemLayoutId, viewGroup, false);
                }
                int color = getItem(i);
                setColorViewValue(view.findViewById(R.id.color_view), color);
                // Highlight the currently selected color
                int selectedModifier = color == mSelectedColor
                        ? 0x6633B5E5
                        : 0;
                view.setBackgroundColor(selectedModifier);
                return view;
            }

            public void setSelectedColor(int value) {
                mSelectedColor = value;
                notifyDataSetChanged();
            }
        }
    }
}
